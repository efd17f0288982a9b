#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs that maven-dependency-plugin copied
# to target/aar, makes R for the app and every library with Debian's aapt, writes the resource
# package Robolectric loads, and unpacks the libraries' classes into target/classes, where javac and
# the tests find them.
set -euo pipefail
cd "$(dirname "$0")/.."
out=target/android
# Nothing to do while the resource package is newer than every input.
if [ -f "$out/app.ap_" ] && [ -z "$(find src/main/AndroidManifest.xml src/main/res src/main/assets target/aar tools \
    -newer "$out/app.ap_" -print -quit)" ]; then
  exit 0
fi
rm -rf "$out"
mkdir -p "$out/libs" "$out/gen" target/classes
res=()
packages=()
for aar in target/aar/*.aar; do
  dir="$out/libs/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  if [ -f "$dir/classes.jar" ]; then
    unzip -qo "$dir/classes.jar" -d target/classes
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    # aapt 10 refuses three forms in these AARs: rewrite them in the unpacked copies.
    find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$out/gen" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/app.ap_"
