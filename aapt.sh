#!/usr/bin/env bash
# Unzips the aars that Maven copied, puts their classes on the classpath and makes R and the
# resource apk (with the assets) that Robolectric loads. Argument: the build directory.
set -e
T=${1:-target}; X=$T/aar-x
rm -rf "$X"; mkdir -p "$X" "$T/classes" "$T/generated-sources/r"
S=(); P=()
for f in "$T"/aars/*.aar; do
  d=$X/$(basename "$f" .aar); unzip -qo "$f" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  if [ -d "$d/res" ] && [ -n "$(ls "$d/res")" ]; then
    # aapt v1 wants ids declared in values as <item type="id">.
    find "$d/res" -path '*values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    S+=(-S "$d/res"); P+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  fi
done
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${P[*]}")" -J "$T/generated-sources/r" -F "$T/resources.ap_"
