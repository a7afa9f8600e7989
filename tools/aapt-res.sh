#!/usr/bin/env bash
# Resources for Robolectric without the Android SDK: Debian's aapt (v1) links the app's res/
# with the res/ of every unpacked AAR (target/aar/{main,test}/*), writes R.java for the app
# and for each AAR package (--extra-packages), a resources apk, and the
# com/android/tools/test_config.properties that Robolectric reads.
# Usage (from the project dir, run by Maven at generate-sources): tools/aapt-res.sh FRAMEWORK_RES_APK
set -euo pipefail
FRAMEWORK=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/generated-sources/r" "$T/aar-res"
mkdir -p "$T/generated-sources/r" "$T/aar-res"

unz() { # unz ZIP DIR [exclude-pattern...]
  local z=$1 d=$2; shift 2
  if command -v unzip >/dev/null; then
    if [ $# -gt 0 ]; then unzip -qo "$z" -d "$d" -x "$@" 2>/dev/null || [ $? -eq 11 ]; else unzip -qo "$z" -d "$d"; fi
  else python3 - "$z" "$d" "$@" <<'PY'
import sys, zipfile, fnmatch
z, d, *ex = sys.argv[1:]
with zipfile.ZipFile(z) as f:
    f.extractall(d, [n for n in f.namelist() if not any(fnmatch.fnmatch(n, p) for p in ex)])
PY
  fi
}

# Unpack every AAR that Maven copied (target/aar-files/{main,test}/*.aar) into target/aar/, and
# the classes.jar (+ libs/*.jar) of each into target/aar-classes/{main,test}.  That is redone
# only when the set of AARs changed.  Then target/classes and target/test-classes are REBUILT
# from those copies on every build: the module's own stale classes must not be there when
# kapt runs (Hilt would see its old root sentinel and skip generating the component).
stamp_now=$(ls -l "$T"/aar-files/main "$T"/aar-files/test 2>/dev/null | md5sum | cut -d' ' -f1)
if [ "$(cat "$T/aar-classes/.stamp" 2>/dev/null)" != "$stamp_now" ]; then
  rm -rf "$T/aar" "$T/aar-classes"
  for scope in main test; do
    out=$T/aar-classes/$scope
    mkdir -p "$out"
    for a in "$T"/aar-files/$scope/*.aar; do
      [ -f "$a" ] || continue
      d=$T/aar/$scope/$(basename "$a" .aar)
      mkdir -p "$d"
      unz "$a" "$d" 'jni/*' 'lint.jar'
      for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] || continue
        unz "$j" "$out" 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF' 'META-INF/services/*' 'module-info.class'
        # service files of several jars share names: append instead of overwrite
        python3 - "$j" "$out" <<'PY'
import sys, zipfile, os
j, out = sys.argv[1:]
with zipfile.ZipFile(j) as f:
    for n in f.namelist():
        if n.startswith('META-INF/services/') and not n.endswith('/'):
            os.makedirs(os.path.join(out, 'META-INF/services'), exist_ok=True)
            with open(os.path.join(out, n), 'ab') as o:
                o.write(f.read(n).rstrip(b'\n') + b'\n')
PY
      done
    done
  done
  echo "$stamp_now" > "$T/aar-classes/.stamp"
fi
rm -rf "$T/classes" "$T/test-classes"
cp -a "$T/aar-classes/main" "$T/classes"
cp -a "$T/aar-classes/test" "$T/test-classes"
mkdir -p "$T/test-classes/com/android/tools"

resargs=()
pkgs=()
for d in "$T"/aar/main/* "$T"/aar/test/*; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] || continue
  if [ -d "$d/res" ] && [ -n "$(find "$d/res" -type f -print -quit)" ]; then
    # aapt v1 with the API 29 framework knows no attributes newer than API 29
    # (e.g. android:lStar, API 31): drop them from a copy of the AAR's res/
    r="$T/aar-res/$(basename "$d")"
    cp -r "$d/res" "$r"
    { grep -rlE 'android:lStar' "$r" || true; } | xargs -r sed -i -E 's/android:lStar="[^"]*"//g; s#<attr name="android:lStar"[[:space:]]*/>##g'
    # aapt2-only syntax that aapt v1 rejects: <id name="x"/>
    { grep -rlE '<id name=' "$r" || true; } | xargs -r sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item name="\1" type="id"/>#g'
    resargs+=(-S "$r")
  fi
  # every AAR package gets an R class, even without own resources (its classes may still use R)
  pkgs+=("$pkg")
done
# the app's framework package gets an R class of its own
pkgs+=("cn.garvevel.frame")
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

appres=()
[ -d src/main/res ] && appres=(-S src/main/res)
# assets go into the resources apk (Robolectric 4.18 reads no separate assets dir):
# AARs' assets first, the app's own last so that they win
rm -rf "$T/merged-assets"; mkdir -p "$T/merged-assets"
for d in "$T"/aar/main/*/assets src/main/assets; do
  [ -d "$d" ] && cp -r "$d"/. "$T/merged-assets"/
done
assetargs=()
[ -n "$(ls -A "$T/merged-assets")" ] && assetargs=(-A "$T/merged-assets")

# merged manifest (app + AAR manifests' components); Robolectric's package manager reads the
# binary one inside the resources apk, so aapt must get the merged one
python3 tools/merge-manifest.py src/main/AndroidManifest.xml "$T/AndroidManifest.xml" \
  "$T"/aar/main/*/AndroidManifest.xml "$T"/aar/test/*/AndroidManifest.xml

aapt package -f -m --auto-add-overlay \
  -M "$T/AndroidManifest.xml" \
  "${appres[@]}" "${resargs[@]}" "${assetargs[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$extra" \
  -F "$T/resources.ap_"

# R.styleable.ColorStateListItem_android_lStar (read by androidx.core) lost its attribute
# above: alias it to the library's own lStar attribute so the field exists at run time
for f in $(grep -rlE 'ColorStateListItem_lStar ?=' "$T/generated-sources/r" || true); do
  sed -i -E 's/^([[:space:]]*)public static (final )?int ColorStateListItem_lStar ?= ?([0-9]+);/&\n\1public static \2int ColorStateListItem_android_lStar=\3;/' "$f"
done

app_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
abs=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$abs/$T/AndroidManifest.xml
android_resource_apk=$abs/$T/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt: $(find "$T/generated-sources/r" -name R.java | wc -l) R.java files, resources apk $(stat -c %s "$T/resources.ap_") bytes"
