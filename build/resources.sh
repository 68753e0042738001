#!/usr/bin/env bash
# Runs at generate-sources (pom.xml): unpacks the AARs Maven copied to target/aar, puts their
# classes in target/aar-classes (for kotlinc) and target/classes (for javac and Surefire), and runs
# Debian's aapt over the app's and the AARs' resources. It writes one R.java per package, the resource package Robolectric loads, and
# Robolectric's test_config.properties.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
gen="$target/generated-sources/r"
classes="$target/aar-classes"
rm -rf "$target/aar-x" "$gen" "$classes"
mkdir -p "$target/aar-x" "$gen" "$classes" "$target/test-classes/com/android/tools" "$target/assets"
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-x/$name"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qq -o "$jar" -d "$classes"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$classes/META-INF"
mkdir -p "$target/classes" && cp -r "$classes"/. "$target/classes"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$gen" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
  -I "$framework" -A "$target/assets" -F "$target/resources.ap_" --extra-packages "$extra"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$target/assets
android_resource_apk=$target/resources.ap_
PROPS
