#!/bin/bash
# Copies src/main/java less the files listed in left-out.txt to <build dir>/src-in (what the build
# compiles), unpacks AARs copied by maven-dependency-plugin, puts their classes on the class path
# (aar-classes), generates R.java for the app + every AAR package and the binary resource apk, and
# writes Robolectric's test_config.properties.
# usage: android-res.sh <project.build.directory> <app package>
set -euo pipefail; shopt -s nullglob
T=$1; PKG=$2
mkdir -p "$T/src-in"
{ grep -v -e '^#' -e '^$' left-out.txt || true; } | sed 's|^|/|' | rsync -a --delete --delete-excluded --exclude-from=- src/main/java/ "$T/src-in/"
FW=/usr/share/android-framework-res/framework-res.apk
APK=$T/resources.ap_
# aars is refilled by every build (stale versions would clash): keep only its listing
AARS=$(cd "$T/aars" && ls); trap 'rm -rf "$T/aars"' EXIT
if [ -f "$APK" ] && [ "$AARS" = "$(cat "$T/aars.txt" 2>/dev/null)" ] &&
   [ -z "$(find src/main/res src/main/AndroidManifest.xml $(ls -d src/main/assets 2>/dev/null) -newer "$APK" -print -quit)" ]; then
  exit 0   # up to date
fi
rm -rf "$T/aar" "$T/aar-classes" "$T/generated-sources/r"; mkdir -p "$T/aar" "$T/generated-sources/r" "$T/aar-classes"
res=(); pkgs=()
for a in "$T"/aars/*.aar; do
  d=$T/aar/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/aar-classes"
  [ -d "$d/libs" ] && for j in "$d"/libs/*.jar; do unzip -qo "$j" -d "$T/aar-classes"; done
  [ -d "$d/res" ] && res+=(-S "$d/res")
  # aapt2-era AARs write <id name="x"/>, which aapt 1 does not know
  [ -d "$d/res" ] && find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
done
# the base library's classes import their own R
pkgs+=(hzy.app.networklibrary)
extra=$(IFS=:; echo "${pkgs[*]}")
# the assets (e.g. the region list) go into the resource apk that Robolectric reads
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -J "$T/generated-sources/r" -F "$APK" \
  -M src/main/AndroidManifest.xml -S src/main/res "${assets[@]}" "${res[@]}" -I "$FW" --extra-packages "$extra"
echo "$AARS" > "$T/aars.txt"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
EOP
