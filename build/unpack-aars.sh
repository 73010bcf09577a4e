#!/usr/bin/env bash
# Unpacks the AARs copied to $1/libs: classes (and jars inside AARs) are merged into $1/android-libs.jar,
# each AAR's res/ goes to $1/res/<name>, its manifest's package to $1/packages.txt.
set -euo pipefail
out=$1
[ "$out/android-libs.jar" -nt "$out/libs" ] && [ -s "$out/android-libs.jar" ] && exit 0
rm -rf "$out/res" "$out/classes" "$out/unpacked"; mkdir -p "$out/res" "$out/classes" "$out/unpacked"
: > "$out/packages.txt"
for f in "$out"/libs/*; do
  name=$(basename "$f"); name=${name%.*}
  case "$f" in
    *.aar)
      d="$out/unpacked/$name"; mkdir -p "$d"; (cd "$d" && unzip -qo "$f")
      for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$out/classes" && unzip -qo "$j"); done
      if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        cp -r "$d/res" "$out/res/$name"
        # Debian's aapt 1 rejects <id name="x"/> in values
        find "$out/res/$name" -name '*.xml' -path '*values*' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
        sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1 >> "$out/packages.txt"
      fi ;;
    *.jar) (cd "$out/classes" && unzip -qo "$f") ;;
  esac
done
rm -rf "$out/classes/META-INF"
(cd "$out/classes" && jar cf "$out/android-libs.jar" .)
