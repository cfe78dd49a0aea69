-- Stand-in: a small MUC Light service (urn:xmpp:muclight:0) for the local test server, loaded as the
-- component muclight.localhost. It does only what the app's Smack 4.2 client asks: create a room with
-- members and configuration, get/set configuration and affiliations (with notifications to the members),
-- list the rooms a user is in (disco#items), broadcast groupchat messages, leave. Rooms persist in module storage.
local st = require "util.stanza";
local jid_bare, jid_split = require "util.jid".bare, require "util.jid".split;
local new_id = require "util.id".short;

local NS = "urn:xmpp:muclight:0";
local store = module:open_store("rooms");
local rooms = store:get("all") or {}; -- node -> { config = { name = value }, members = { bare = affiliation }, version = string }

local function save() store:set("all", rooms); end

local function send_to_user(bare, stanza)
	local user = prosody.bare_sessions[bare];
	for _, session in pairs(user and user.sessions or {}) do
		local copy = st.clone(stanza);
		copy.attr.to = session.full_jid;
		module:send(copy);
	end
end

local function notify(room_jid, targets, x)
	for bare in pairs(targets) do
		send_to_user(bare, st.message({ from = room_jid, type = "groupchat", id = new_id() }):add_child(x));
	end
end

local function add_users(el, members)
	for bare, aff in pairs(members) do el:text_tag("user", bare, { affiliation = aff }); end
	return el;
end

-- room state of a request from a member, or an error reply
local function get_room(event)
	local stanza = event.stanza;
	local room = rooms[jid_split(stanza.attr.to)];
	if not room or not room.members[jid_bare(stanza.attr.from)] then
		event.origin.send(st.error_reply(stanza, "cancel", "item-not-found"));
		return nil;
	end
	return room;
end

local function set_affiliations(room_jid, room, changes)
	local node = jid_split(room_jid);
	local targets = {};
	for bare in pairs(room.members) do targets[bare] = true; end
	for bare, aff in pairs(changes) do
		targets[bare] = true;
		room.members[bare] = aff ~= "none" and aff or nil;
	end
	local owner = nil;
	for bare, aff in pairs(room.members) do if aff == "owner" then owner = bare; end end
	if not owner then
		owner = next(room.members);
		if owner then room.members[owner] = "owner"; changes[owner] = "owner"; end
	end
	if not owner then rooms[node] = nil; end
	local prev = room.version;
	room.version = new_id();
	save();
	notify(room_jid, targets, add_users(st.stanza("x", { xmlns = NS.."#affiliations" })
		:text_tag("prev-version", prev):text_tag("version", room.version), changes));
end

module:hook("iq-set/bare/"..NS.."#create:query", function(event)
	local origin, stanza = event.origin, event.stanza;
	local node = jid_split(stanza.attr.to);
	if rooms[node] then
		origin.send(st.error_reply(stanza, "cancel", "conflict"));
		return true;
	end
	local query = stanza.tags[1];
	local room = { config = {}, members = {}, version = new_id() };
	for el in (query:get_child("configuration") or st.stanza("x")):childtags() do
		room.config[el.name] = el:get_text();
	end
	local changes = { [jid_bare(stanza.attr.from)] = "owner" };
	for user in (query:get_child("occupants") or st.stanza("x")):childtags("user") do
		local bare = jid_bare(user:get_text());
		if bare and not changes[bare] and user.attr.affiliation ~= "none" then
			changes[bare] = user.attr.affiliation or "member";
		end
	end
	rooms[node] = room;
	origin.send(st.reply(stanza));
	set_affiliations(stanza.attr.to, room, changes);
	return true;
end);

module:hook("iq-get/bare/"..NS.."#configuration:query", function(event)
	local room = get_room(event);
	if not room then return true; end
	local reply = st.reply(event.stanza):query(NS.."#configuration"):text_tag("version", room.version);
	for _, name in ipairs({ "roomname", "subject" }) do
		if room.config[name] then reply:text_tag(name, room.config[name]); end
	end
	for name, value in pairs(room.config) do
		if name ~= "roomname" and name ~= "subject" then reply:text_tag(name, value); end
	end
	event.origin.send(reply);
	return true;
end);

module:hook("iq-set/bare/"..NS.."#configuration:query", function(event)
	local room = get_room(event);
	if not room then return true; end
	local stanza = event.stanza;
	local prev = room.version;
	room.version = new_id();
	local x = st.stanza("x", { xmlns = NS.."#configuration" }):text_tag("prev-version", prev):text_tag("version", room.version);
	for el in stanza.tags[1]:childtags() do
		room.config[el.name] = el:get_text();
		x:text_tag(el.name, el:get_text());
	end
	save();
	event.origin.send(st.reply(stanza));
	notify(jid_bare(stanza.attr.to), room.members, x);
	return true;
end);

module:hook("iq-get/bare/"..NS.."#affiliations:query", function(event)
	local room = get_room(event);
	if not room then return true; end
	event.origin.send(add_users(st.reply(event.stanza):query(NS.."#affiliations"):text_tag("version", room.version), room.members));
	return true;
end);

module:hook("iq-set/bare/"..NS.."#affiliations:query", function(event)
	local room = get_room(event);
	if not room then return true; end
	local stanza = event.stanza;
	local changes = {};
	for user in stanza.tags[1]:childtags("user") do
		local bare = jid_bare(user:get_text());
		if bare then changes[bare] = user.attr.affiliation or "none"; end
	end
	event.origin.send(st.reply(stanza));
	set_affiliations(jid_bare(stanza.attr.to), room, changes);
	return true;
end);

module:hook("message/bare", function(event)
	local stanza = event.stanza;
	if stanza.attr.type == "error" then return true; end
	local room = get_room(event);
	if not room then return true; end
	if stanza.attr.type ~= "groupchat" then
		event.origin.send(st.error_reply(stanza, "modify", "bad-request", "Only groupchat messages"));
		return true;
	end
	local out = st.clone(stanza);
	out.attr.from = jid_bare(stanza.attr.to).."/"..jid_bare(stanza.attr.from);
	for bare in pairs(room.members) do send_to_user(bare, out); end
	return true;
end);

module:hook("iq-get/host/http://jabber.org/protocol/disco#info:query", function(event)
	event.origin.send(st.reply(event.stanza):query("http://jabber.org/protocol/disco#info")
		:tag("identity", { category = "conference", type = "text", name = "MUC Light" }):up()
		:tag("feature", { var = NS }):up()
		:tag("feature", { var = "http://jabber.org/protocol/disco#info" }):up()
		:tag("feature", { var = "http://jabber.org/protocol/disco#items" }):up());
	return true;
end);

module:hook("iq-get/host/http://jabber.org/protocol/disco#items:query", function(event)
	local stanza = event.stanza;
	local user = jid_bare(stanza.attr.from);
	local reply = st.reply(stanza):query("http://jabber.org/protocol/disco#items");
	for node, room in pairs(rooms) do
		if room.members[user] then
			reply:tag("item", { jid = node.."@"..module.host, name = room.config.roomname, version = room.version }):up();
		end
	end
	event.origin.send(reply);
	return true;
end);
