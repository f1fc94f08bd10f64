#!/usr/bin/env bash
# Makes R (app and every AAR's package) and target/resources.ap_ with Debian's aapt v1 from src/main/res and
# the AARs' res, after three fixes aapt v1 needs in the AAR res (see ../shared/BUILD.md).
# usage: aapt.sh PROJECT_ROOT AAR_RES_DIR TARGET_DIR
set -euo pipefail
root=$1 aarres=$2 target=$3
fixed="$target/aar-res" gen="$target/generated-sources/r"
rm -rf "$fixed" "$gen"
mkdir -p "$fixed" "$gen"
args=() packages=()
for dir in "$aarres"/*/; do
  name=$(basename "$dir")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  cp -r "$dir/res" "$fixed/$name"
  find "$fixed/$name" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
  find "$fixed/$name" -path '*/layout*/*.xml' -exec sed -i -E 's#"@id/#"@+id/#g' {} +
  if [ "$name" = constraintlayout ]; then
    sed -i -E 's#<attr format="[^"]*" (name="android:(alpha|translationX|translationY|translationZ)")#<attr \1#g' "$fixed/$name/values/values.xml"
  fi
  args+=(-S "$fixed/$name")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -F "$target/resources.ap_" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra"
