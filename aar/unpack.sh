#!/usr/bin/env bash
# Unpacks every AAR in TARGET/aars: classes.jar into TARGET/classes, res/ and AndroidManifest.xml into TARGET/res/NAME.
set -euo pipefail
target=$1
mkdir -p "$target/classes" "$target/res"
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  tmp="$target/tmp/$name"
  rm -rf "$tmp" "$target/res/$name"
  mkdir -p "$tmp" "$target/res/$name"
  unzip -qo "$aar" classes.jar AndroidManifest.xml "res/*" -d "$tmp" 2>/dev/null || [ $? -eq 11 ]
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" -x "META-INF/*" -d "$target/classes" 2>/dev/null || true
  # Kotlin finds the -ktx AARs' top-level functions through their .kotlin_module files.
  [ -f "$tmp/classes.jar" ] && unzip -qo "$tmp/classes.jar" "META-INF/*.kotlin_module" -d "$target/classes" 2>/dev/null || true
  cp "$tmp/AndroidManifest.xml" "$target/res/$name/"
  [ -d "$tmp/res" ] && cp -r "$tmp/res" "$target/res/$name/"
done
rm -rf "$target/tmp"
