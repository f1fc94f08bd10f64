#!/usr/bin/env bash
# Makes R (app and every AAR's package) and target/resources.ap_ with Debian's aapt v1 from src/main/res and
# the AARs' res, as ../aar/unpack.sh fixed it for aapt v1.
# usage: aapt.sh PROJECT_ROOT AAR_RES_DIR TARGET_DIR
set -euo pipefail
root=$1 aarres=$2 target=$3
gen="$target/generated-sources/r"
rm -rf "$gen"
mkdir -p "$gen"
args=() packages=()
for dir in "$aarres"/*/; do
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  [ -d "$dir/res" ] || continue
  args+=(-S "$dir/res")
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -F "$target/resources.ap_" \
  -M "$root/src/main/AndroidManifest.xml" -S "$root/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$extra"
