-- Stand-in: lets clients that speak MAM urn:xmpp:mam:1 (Smack 4.2) query Prosody 0.12's mod_mam (urn:xmpp:mam:2).
local NS1, NS2 = "urn:xmpp:mam:1", "urn:xmpp:mam:2";

local function renamespace(el, from, to)
	if el.attr.xmlns == from then el.attr.xmlns = to; end
	for _, child in ipairs(el.tags) do renamespace(child, from, to); end
	if el.name == "value" and el[1] == from then el[1] = to; end
	return el;
end

module:hook("iq-set/self/"..NS1..":query", function(event)
	local origin = event.origin;
	renamespace(event.stanza.tags[1], NS1, NS2);
	local send = origin.send;
	origin.send = function(s) return send(renamespace(s, NS2, NS1)); end
	local ok, ret = pcall(module.fire_event, module, "iq-set/self/"..NS2..":query", event);
	origin.send = send;
	return ok and ret or nil;
end);

module:hook("account-disco-info", function(event) event.reply:tag("feature", { var = NS1 }):up(); end);
