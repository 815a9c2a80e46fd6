#!/usr/bin/env bash
# Compiles every source file, exclusion list or not, and prints javac's errors (optionally only the
# lines that match a pattern: tools/errors.sh welrivo). Run `bash tools/aapt.sh` first after a change to res/.
set -uo pipefail
cd "$(dirname "$0")/.."
[ -s target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
W=$(mktemp -d)
find src/main/java stubs/src target/generated-sources/r -name '*.java' 2>/dev/null | sort > "$W/all"
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -cp "$(cat target/cp.txt):target/classes" -d "$W/out" @"$W/all" > "$W/err" 2>&1
if [ $# -gt 0 ]; then grep -A2 -E "$1" "$W/err"; else cat "$W/err"; fi
rm -rf "$W"
