-- Prosody (XMPP) setup for the stand-in chat server server.chat.example, loopback only.
-- Template: stubs/servers.sh writes target/stubs/prosody/prosody.cfg.lua from it, with @STUBS@
-- replaced by the absolute path of target/stubs. Accounts (phone number, code as password) are
-- made by the stand-in HTTP server on a right checkCode.php, through prosodyctl with this config.

run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_require_encryption = true
authentication = "internal_plain"
allow_registration = false
data_path = "@STUBS@/prosody/data"
pidfile = "@STUBS@/prosody/prosody.pid"
log = {
	info = "@STUBS@/prosody/prosody.log";
	error = "@STUBS@/prosody/prosody.err";
}
ssl = {
	key = "@STUBS@/key.pem";
	certificate = "@STUBS@/cert.pem";
}
modules_enabled = {
	"roster"; "saslauth"; "tls"; "disco"; "ping"; "time"; "version"; "posix";
}
modules_disabled = { "s2s"; "http"; "admin_shell"; }

VirtualHost "server.chat.example"
