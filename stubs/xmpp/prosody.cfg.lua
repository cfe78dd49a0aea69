-- Stand-in: configuration of the local XMPP server (Prosody 0.12) for the domain localhost.
-- Started by prosody.sh, which sets XMPP_RUN (the run's folder, target/prosody) and XMPP_STUBS (this folder).
local run = ENV_XMPP_RUN;

run_as_root = true -- CI runs as root; files stay in the run's folder
pidfile = run.."/prosody.pid"
data_path = run.."/data"
log = { info = run.."/prosody.log"; error = run.."/prosody.err" }
plugin_paths = { ENV_XMPP_STUBS }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
certificates = run
ssl = { certificate = run.."/localhost.crt"; key = run.."/localhost.key" }
c2s_require_encryption = true
authentication = "internal_hashed" -- offers SCRAM-SHA-1 and PLAIN, PLAIN only over TLS
storage = "internal"
archive_expires_after = "never"
default_archive_policy = true

modules_enabled = {
	"posix"; "disco"; "roster"; "saslauth"; "tls"; "vcard"; "mam"; "mam1_compat";
	"smacks"; "ping"; "privacy_lists"; "carbons"; "time"; "version";
}
modules_disabled = { "s2s"; "s2s_auth_certs" }

VirtualHost "localhost"

Component "muclight.localhost" "muclight_stub"
