#!/bin/bash
# Stand-in: runs the local XMPP server (Prosody 0.12, domain localhost, 127.0.0.1:5222) for the app and its tests.
# Usage: prosody.sh start | stop | register USER PASSWORD | deluser USER
# Everything the run makes (certificates, data, pid, logs) lives in target/prosody/; the tests' trust store
# holding the app's CA (src/main/assets/ca.pem) is target/xmpp-trust.jks (password changeit).
set -e
STUBS=$(cd "$(dirname "$0")" && pwd)
ROOT=$(cd "$STUBS/../.." && pwd)
export XMPP_STUBS="$STUBS" XMPP_RUN="$ROOT/target/prosody"
CFG="$STUBS/prosody.cfg.lua"
CA="$ROOT/src/main/assets/ca.pem"

ctl() { prosodyctl --config "$CFG" "$@"; }

install() {
  command -v prosody >/dev/null && [ -d /usr/lib/prosody/modules/mod_privacy_lists ] && return
  [ "$(id -u)" = 0 ] && SUDO= || SUDO=sudo
  $SUDO apt-get update -qq
  $SUDO env DEBIAN_FRONTEND=noninteractive apt-get install -y -qq prosody prosody-modules openssl >/dev/null
}

certs() {
  mkdir -p "$XMPP_RUN/data"
  if [ ! -f "$XMPP_RUN/localhost.crt" ]; then
    openssl req -new -newkey rsa:2048 -nodes -subj "/CN=localhost" -keyout "$XMPP_RUN/localhost.key" \
      -out "$XMPP_RUN/localhost.csr" 2>/dev/null
    printf 'subjectAltName=DNS:localhost,IP:127.0.0.1\nextendedKeyUsage=serverAuth\nbasicConstraints=CA:FALSE\n' > "$XMPP_RUN/ext.cnf"
    openssl x509 -req -in "$XMPP_RUN/localhost.csr" -CA "$CA" -CAkey "$STUBS/ca.key" -CAcreateserial \
      -CAserial "$XMPP_RUN/ca.srl" -days 3650 -sha256 -extfile "$XMPP_RUN/ext.cnf" -out "$XMPP_RUN/localhost.crt" 2>/dev/null
  fi
  if [ ! -f "$ROOT/target/xmpp-trust.jks" ]; then
    keytool -importcert -noprompt -alias xmpp-test-ca -file "$CA" -keystore "$ROOT/target/xmpp-trust.jks" \
      -storetype JKS -storepass changeit >/dev/null 2>&1
  fi
}

port_open() { (exec 3<>/dev/tcp/127.0.0.1/5222) 2>/dev/null; }
running() { [ -f "$XMPP_RUN/prosody.pid" ] && kill -0 "$(cat "$XMPP_RUN/prosody.pid")" 2>/dev/null; }

case "$1" in
  start)
    install
    certs
    if running; then echo "prosody already running"; exit 0; fi
    # the Debian package may have started the system's own server on 5222
    if port_open; then invoke-rc.d prosody stop >/dev/null 2>&1 || true; sleep 1; fi
    port_open && { echo "port 5222 is taken by another server" >&2; exit 1; }
    prosody --config "$CFG" -D
    for i in $(seq 1 50); do
      running && port_open && { echo "prosody listening on 127.0.0.1:5222"; exit 0; }
      sleep 0.2
    done
    echo "prosody did not start, see $XMPP_RUN/prosody.log" >&2; exit 1;;
  stop)
    if running; then
      pid=$(cat "$XMPP_RUN/prosody.pid"); kill "$pid"
      for i in $(seq 1 50); do kill -0 "$pid" 2>/dev/null || break; sleep 0.2; done
    fi;;
  register)
    [ -n "$3" ] || { echo "usage: $0 register USER PASSWORD" >&2; exit 2; }
    mkdir -p "$XMPP_RUN/data"
    ctl register "$2" localhost "$3";;
  deluser)
    [ -n "$2" ] || { echo "usage: $0 deluser USER" >&2; exit 2; }
    ctl deluser "$2@localhost";;
  *)
    echo "usage: $0 start | stop | register USER PASSWORD | deluser USER" >&2; exit 2;;
esac
