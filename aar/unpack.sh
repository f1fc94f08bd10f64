#!/usr/bin/env bash
# Unpacks every AAR in TARGET/aars: classes.jar into TARGET/classes, res/ and AndroidManifest.xml into TARGET/res/NAME,
# with the three fixes aapt v1 needs in the res (see ../shared/BUILD.md).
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
  mv "$tmp/AndroidManifest.xml" "$target/res/$name/"
  [ -d "$tmp/res" ] || continue
  res="$target/res/$name/res"
  mv "$tmp/res" "$res"
  find "$res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  find "$res" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  if [ "$name" = constraintlayout ]; then
    sed -i -E 's#<attr format="[^"]*" (name="android:(alpha|translationX|translationY|translationZ)")#<attr \1#g' "$res/values/values.xml"
  fi
done
rm -rf "$target/tmp"
