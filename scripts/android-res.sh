#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar: their classes (and libs/*.jar)
# go onto the class path (target/classes), their res/ to aapt, which makes R for the app, the
# baselibrary package and each AAR, and target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p "$t/classes" "$t/generated-sources/r" "$t/aar-x"
res=(-S src/main/res)
pkgs=cn.com.elnolin.baselibrary
for aar in "$t"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$t/aar-x/$name"
  if [ ! -f "$x/.unpacked" ] || [ "$aar" -nt "$x/.unpacked" ]; then
    rm -rf "$x" && mkdir -p "$x" && unzip -qo "$aar" -d "$x"
    for jar in "$x"/classes.jar "$x"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$t/classes"; fi
    done
    touch "$x/.unpacked"
  fi
  if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
    res+=(-S "$x/res")
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)"
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$pkgs" \
  -A src/main/assets -J "$t/generated-sources/r" -F "$t/resources.ap_"
