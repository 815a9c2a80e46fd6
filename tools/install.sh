#!/usr/bin/env bash
# Installs with apt-get what the build and the stand-in servers need and is missing: aapt and
# android-framework-res (R and resources, tools/aapt.sh), prosody (XMPP, stubs/servers.sh), openssl
# (stand-in certificate), sqlite3 and unzip (the database asset and the AARs, tools/aapt.sh) and a JDK
# (javac, keytool). Fast when everything is there already.
set -euo pipefail
need=()
for p in aapt android-framework-res prosody openssl sqlite3 unzip; do
	dpkg -s "$p" >/dev/null 2>&1 || need+=("$p")
done
command -v javac >/dev/null 2>&1 && command -v keytool >/dev/null 2>&1 || need+=(openjdk-17-jdk-headless)
[ ${#need[@]} -eq 0 ] && exit 0

export DEBIAN_FRONTEND=noninteractive
# Keep the package scripts from starting the system-wide prosody (it would take port 5222).
policy=/usr/sbin/policy-rc.d
own_policy=
if [ ! -e "$policy" ]; then
	printf '#!/bin/sh\nexit 101\n' > "$policy" && chmod +x "$policy" && own_policy=1
fi
trap '[ -n "$own_policy" ] && rm -f "$policy"' EXIT
if ! ls /var/lib/apt/lists/*_Packages >/dev/null 2>&1; then
	apt-get update -q
fi
if ! apt-get install -y -q --no-install-recommends "${need[@]}"; then
	apt-get update -q
	apt-get install -y -q --no-install-recommends "${need[@]}"
fi
