#!/usr/bin/env bash
# Unpacks the AARs Maven copied, puts their classes on the class path, fixes their res for aapt v1
# and makes R and the resource package Robolectric reads.
set -euo pipefail
target=$(cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
work=$target/aars/unpacked
rm -rf "$work"; mkdir -p "$work" "$target/classes" "$target/test-classes" "$target/generated-sources/r"
unpack() { # $1 aar folder, $2 classes folder
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$work/$(basename "$aar" .aar); mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] || continue
      (cd "$2" && jar xf "$j" && rm -rf META-INF/MANIFEST.MF)
    done
  done
}
unpack "$target/aars/main" "$target/classes"
unpack "$target/aars/test" "$target/test-classes"
res_args=(); pkgs=()
for d in "$work"/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  case "$(basename "$d")" in monitor-*|espresso-*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -d "$d/res" ] || continue
  find "$d/res" -path '*values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*"\s+(name="android:[^"]*")#<attr \1#g' {} +
  find "$d/res" -path '*layout*' -name '*.xml' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
  res_args+=(-S "$d/res"); pkgs+=("$pkg")
done
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$target/resources.ap_"
