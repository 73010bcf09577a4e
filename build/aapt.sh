#!/usr/bin/env bash
# Makes R for the app and for each library with resources, and the resource APK Robolectric reads,
# with Debian's aapt 1 against the API 29 framework. Args: <deps target dir> <app target dir> <repo root>
set -euo pipefail
deps=$1; out=$2; root=$3
# packages whose R.java is kept in src/main/java keep theirs
given="androidx.cardview androidx.lifecycle.process androidx.lifecycle.viewmodel.savedstate news.jaywei.com.pureverticalseekbar zalnonor.com.safejobintentservice"
extra=$(grep -vxF -f <(tr ' ' '\n' <<<"$given") "$deps/packages.txt" | sort -u | paste -sd: -)
args=(-S "$root/src/main/res")
for d in "$deps"/res/*/; do args+=(-S "$d"); done
rm -rf "$out/generated-sources/r"; mkdir -p "$out/generated-sources/r" "$out/generated-test-resources/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" "${args[@]}" \
  -A "$root/src/main/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -J "$out/generated-sources/r" -F "$out/res.ap_" --extra-packages "$extra"
cat > "$out/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$out/res.ap_
android_custom_package=com.android.audioedit.musicedit
PROPS
