#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs' classes onto the class path, makes R with
# Debian's aapt (app and AAR resources, AAR packages as extra packages), builds the prebuilt database
# asset from its schema, and hands the resource apk to Robolectric through
# com/android/tools/test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/aar-x" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/assets"
res=(); pkgs=()
for a in "$T"/aar/*.aar "$T"/aar-test/*.aar; do
  [ -f "$a" ] || continue
  d=$T/aar-x/$(basename "$a" .aar)
  dest=$T/classes; case "$a" in */aar-test/*) dest=$T/test-classes;; esac
  if [ ! -d "$d" ]; then
    unzip -qo "$a" -d "$d.tmp"
    if [ -f "$d.tmp/classes.jar" ]; then unzip -qo "$d.tmp/classes.jar" -d "$dest" -x 'META-INF/*' || [ $? = 11 ]; fi
    mv "$d.tmp" "$d"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
cp -r src/main/assets/. "$T/assets/" 2>/dev/null || true
db=$(sed -n 's/.*name="db_name">\([^<]*\)<.*/\1/p' src/main/res/values/strings.xml)
rm -f "$T/assets/$db"
sqlite3 "$T/assets/$db" < src/main/db/schema.sql
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A "$T/assets" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$T/assets
android_custom_package=com.calbevio
P
