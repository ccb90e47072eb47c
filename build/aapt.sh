#!/usr/bin/env bash
# Compiles src/main/res and the AARs' res (unpacked by build/deps) with Debian's aapt: R.java for
# the app package and every other package the code or the libraries read R from, and the
# resource APK that Robolectric loads (see src/test/resources/com/android/tools).
set -euo pipefail
cd "$(dirname "$0")/.."
out=${1:-target}
aars=build/deps/target/aar
gen=$out/generated-sources/r
rm -rf "$gen"; mkdir -p "$gen"
args=(); pkgs="com.soldetec.wanduoduo:com.soldetec.business:com.xiaoxian.adlib:com.qq.e"
for d in "$aars"/*/; do
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); pkgs="$pkgs:$p"; fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$pkgs" -J "$gen" -F "$out/resources.ap_"
