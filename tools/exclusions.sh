#!/usr/bin/env bash
# Rewrites the pom's exclusion list: the files that still do not compile (and those that need them).
# Run after `mvn compile` has run once (it needs target/classes and the generated R).
set -euo pipefail
cd "$(dirname "$0")/.."
[ -s target/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/cp.txt >/dev/null
CP=$(cat target/cp.txt):target/classes
W=$(mktemp -d)
find src/main/java stubs/src target/generated-sources/r -name '*.java' 2>/dev/null | sort > "$W/all" || true
: > "$W/ex"
while :; do
  grep -vxFf "$W/ex" "$W/all" > "$W/inc" || true
  javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 --release 17 -cp "$CP" -d "$W/out" @"$W/inc" 2>&1 \
    | grep -oE '^[^ :]+\.java' | sort -u > "$W/bad" || true
  [ -s "$W/bad" ] || break
  cat "$W/bad" >> "$W/ex"
done
EX="$W/ex" python3 - <<'P'
import os, re
ex=[l.strip().split('src/main/java/')[-1] for l in open(os.environ['EX']) if 'src/main/java/' in l]
body=''.join('            <exclude>%s</exclude>\n' % e for e in sorted(ex))
s=open('pom.xml').read()
s=re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1)+body.rstrip('\n')+m.group(3), s, flags=re.S)
open('pom.xml','w').write(s)
print(len(ex), 'excluded')
P
rm -rf "$W"
