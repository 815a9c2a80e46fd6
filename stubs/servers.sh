#!/usr/bin/env bash
# stubs/servers.sh start|stop|restart|status — starts or stops the stand-in servers for tests and
# manual runs: the stand-in HTTP/HTTPS server (stubs/server, ports 80 and 443 on 127.0.0.1) and
# prosody (XMPP, port 5222 on 127.0.0.1, config from stubs/prosody.cfg.lua).
# Everything it makes lives under target/stubs/: key.pem/cert.pem (self-signed, every name of
# stubs/hosts + localhost + 127.0.0.1), server.p12 (for the Java server), truststore.jks (password
# changeit, for the app's test JVM), classes/, server.log, server.pid, images/, outbox/, prosody/.
# Idempotent, and works from any directory. Needs openssl, a JDK and prosody (tools/install.sh).
set -euo pipefail
ROOT=$(cd "$(dirname "${BASH_SOURCE[0]}")/.." && pwd)
T=$ROOT/target/stubs
P=$T/prosody
CFG=$P/prosody.cfg.lua

hosts() { awk '!/^[[:space:]]*#/ && NF > 1 { for (i = 2; i <= NF; i++) print $i }' "$ROOT/stubs/hosts" | sort -u; }

alive() { [ -s "$1" ] && kill -0 "$(cat "$1")" 2>/dev/null; }

port_open() { (exec 3<>"/dev/tcp/127.0.0.1/$1") 2>/dev/null; }

make_certs() {
	mkdir -p "$T"
	local san="DNS:localhost,IP:127.0.0.1" h
	for h in $(hosts); do [ "$h" = localhost ] || san="$san,DNS:$h"; done
	# made once; made again only when the names in stubs/hosts change
	if [ -s "$T/cert.pem" ] && [ -s "$T/server.p12" ] && [ -s "$T/truststore.jks" ] && [ "$(cat "$T/cert.san" 2>/dev/null)" = "$san" ]; then
		return
	fi
	rm -f "$T/key.pem" "$T/cert.pem" "$T/server.p12" "$T/truststore.jks"
	openssl req -x509 -newkey rsa:2048 -nodes -sha256 -days 3650 -keyout "$T/key.pem" -out "$T/cert.pem" \
		-subj "/CN=stand-in servers (test only)" -addext "subjectAltName=$san" \
		-addext "basicConstraints=critical,CA:TRUE" -addext "keyUsage=digitalSignature,keyEncipherment,keyCertSign" \
		-addext "extendedKeyUsage=serverAuth" 2>/dev/null
	openssl pkcs12 -export -inkey "$T/key.pem" -in "$T/cert.pem" -name stubs -out "$T/server.p12" -passout pass:changeit
	keytool -importcert -noprompt -alias stubs -file "$T/cert.pem" -keystore "$T/truststore.jks" \
		-storetype JKS -storepass changeit >/dev/null 2>&1
	echo "$san" > "$T/cert.san"
}

compile() {
	local out=$T/classes
	if [ -f "$out/StubServer.class" ] && [ -z "$(find "$ROOT/stubs/server" -name '*.java' -newer "$out/StubServer.class")" ]; then
		return
	fi
	rm -rf "$out" && mkdir -p "$out"
	javac -nowarn -encoding UTF-8 --release 17 -d "$out" "$ROOT"/stubs/server/*.java
}

start_prosody() {
	mkdir -p "$P/data" "$P/certs"
	sed "s#@STUBS@#$T#g" "$ROOT/stubs/prosody.cfg.lua" > "$CFG"
	if alive "$P/launcher.pid"; then return; fi
	nohup prosody --config "$CFG" -F >> "$P/console.log" 2>&1 < /dev/null &
	echo $! > "$P/launcher.pid"
}

start_server() {
	if alive "$T/server.pid"; then return; fi
	nohup java -Djava.awt.headless=true -Dfile.encoding=UTF-8 -Dstub.dir="$T" -Dstub.data="$ROOT/stubs/data/reference.json" \
		-Dstub.keystore="$T/server.p12" -Dstub.keystore.password=changeit -Dstub.prosody.config="$CFG" \
		-cp "$T/classes" StubServer >> "$T/server.log" 2>&1 < /dev/null &
	echo $! > "$T/server.pid"
}

wait_ports() {
	local port i
	for port in 80 443 5222; do
		for ((i = 0; i < 150; i++)); do
			port_open "$port" && break
			sleep 0.2
		done
		if ! port_open "$port"; then
			echo "servers.sh: port $port does not answer; see $T/server.log and $P/" >&2
			exit 1
		fi
	done
}

stop_pid() {
	local f=$1 i
	if alive "$f"; then
		kill "$(cat "$f")" 2>/dev/null || true
		for ((i = 0; i < 50; i++)); do alive "$f" || break; sleep 0.2; done
		alive "$f" && kill -9 "$(cat "$f")" 2>/dev/null || true
	fi
	rm -f "$f"
}

do_start() {
	make_certs
	compile
	start_prosody
	start_server
	wait_ports
	echo "stand-in servers up (http 80, https 443, xmpp 5222); log $T/server.log"
}

do_stop() {
	stop_pid "$T/server.pid"
	stop_pid "$P/launcher.pid"
	rm -f "$P/prosody.pid"
	echo "stand-in servers stopped"
}

case "${1:-}" in
start) do_start ;;
stop) do_stop ;;
restart) do_stop; do_start ;;
status)
	alive "$T/server.pid" && echo "server: running (pid $(cat "$T/server.pid"))" || echo "server: stopped"
	alive "$P/launcher.pid" && echo "prosody: running (pid $(cat "$P/launcher.pid"))" || echo "prosody: stopped"
	;;
*)
	echo "usage: $0 start|stop|restart|status" >&2
	exit 2
	;;
esac
