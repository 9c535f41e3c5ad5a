-- Debian's prosody as the XMPP server of the androidpn push channel, for tests and Launch:
-- 127.0.0.1:5222, in-band registration, legacy (XEP-0078) login, STARTTLS required.
-- start.sh sets PROSODY_DATA to a fresh data dir holding the self-signed cert.
data_path = ENV_PROSODY_DATA
pidfile = ENV_PROSODY_DATA .. "/prosody.pid"
log = { info = ENV_PROSODY_DATA .. "/prosody.log" }
run_as_root = true
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
modules_enabled = { "roster", "saslauth", "tls", "disco", "register", "legacyauth", "ping", "iq" }
modules_disabled = { "s2s" }
allow_registration = true
min_seconds_between_registrations = 0
c2s_require_encryption = true
authentication = "internal_plain"
certificates = ENV_PROSODY_DATA
ssl = { key = ENV_PROSODY_DATA .. "/127.0.0.1.key", certificate = ENV_PROSODY_DATA .. "/127.0.0.1.crt" }

VirtualHost "127.0.0.1"
