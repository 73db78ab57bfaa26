#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after
# maven-dependency-plugin has copied every AAR dependency into target/aar-files/.
#  0. unzip each AAR into target/aars/<group.artifact-version>/;
#  1. unpack each AAR's classes.jar (+ libs/*.jar) into target/classes, so kotlinc,
#     javac and surefire all see them (target/classes is on every class path);
#  2. run Debian's aapt (1:10.0.0) against framework-res (API 29) over src/main/res + every
#     AAR res/ dir -> target/resources.ap_, full R.java for the app package and the extra
#     packages (arg 3, colon-separated), R.txt with the final ids;
#  3. write a trimmed R.java for every AAR package (its R.txt names, final ids);
#  4. write com/android/tools/test_config.properties for Robolectric binary resources.
# Usage: android-res.sh BASEDIR BUILD_DIR APP_PACKAGE [EXTRA_PKG1:EXTRA_PKG2]
set -euo pipefail
BASEDIR=${1:?basedir}
T=${2:?build dir}
APP_PKG=${3:?app package}
EXTRA_APP_PKGS=${4:-}
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
command -v "$AAPT" >/dev/null || { echo "aapt missing: run tools/install-apt.sh" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip missing: run tools/install-apt.sh" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

mkdir -p "$T/classes" "$T/generated-sources/r" "$T/test-classes/com/android/tools"
resdirs=(); declare -A libpkg=()   # AAR package -> its R.txt file(s)
for a in "$T"/aar-files/*.aar; do
  [ -f "$a" ] || continue
  d="$T/aars/$(basename "$a" .aar)"
  rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$a" -d "$d"
  # AAR values.xml is written for aapt2; rewrite the two constructs aapt 1 rejects:
  #   <id name="x"/>                               -> <item type="id" name="x"/>
  #   <attr format="dimension" name="android:foo"/> -> <attr name="android:foo"/>
  if [ -d "$d/res" ]; then
    find "$d/res" -path '*/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  fi
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    # exit code 11 = "excluded name not found", harmless
    # keep META-INF/*.kotlin_module (kotlinc needs it for top-level functions such as bundleOf)
    unzip -qq -o "$j" -d "$T/classes" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' \
      'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' 2>/dev/null || [ $? -eq 11 ]
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then resdirs+=(-S "$d/res"); fi
  p=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" 2>/dev/null | head -1 | cut -d'"' -f2 || true)
  if [ -n "$p" ] && [ "$p" != "$APP_PKG" ] && [ -s "$d/R.txt" ]; then libpkg[$p]="${libpkg[$p]:-} $d/R.txt"; fi
done
# aapt 1 fails on "@id/x" when x is only declared (@+id/x) later in a file or in another
# file; aapt2 does not. Declare every @+id of every res dir up front as an overlay.
ids="$T/aapt-ids/res/values"; mkdir -p "$ids"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for r in "$BASEDIR/src/main/res" $(printf '%s\n' "${resdirs[@]}" | grep -v '^-S$'); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$r" --include='*.xml' || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$ids/aapt_ids.xml"
resdirs+=(-S "$T/aapt-ids/res")

# R.java + R.txt (all symbols, final ids) for the app package and the extra app packages
rm -rf "$T/generated-sources/r" "$T/r-symbols"; mkdir -p "$T/generated-sources/r" "$T/r-symbols"
extraopt=(); [ -n "$EXTRA_APP_PKGS" ] && extraopt=(--extra-packages "$EXTRA_APP_PKGS")
"$AAPT" package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK_RES" \
  -S "$BASEDIR/src/main/res" "${resdirs[@]}" \
  -J "$T/generated-sources/r" \
  --output-text-symbols "$T/r-symbols" \
  "${extraopt[@]}" \
  -F "$T/resources.ap_"

# AARs ship no R classes, only R.txt (names, placeholder values). Like AGP, give each AAR
# package an R class holding just its own symbols, with the app's final values: ids stay
# consistent because everything comes from the one aapt run above.
for p in "${!libpkg[@]}"; do
  awk -v pkg="$p" '
    FNR==NR { key=$2" "$3; v=$0; sub(/^[^ ]+ [^ ]+ [^ ]+ /,"",v); val[key]=v; kind[key]=$1; next }
    { key=$2" "$3; if (!(key in val)) { missing++; next }
      if (!(key in seen)) { seen[key]=1; t[$2]=t[$2] "    public static final " kind[key] " " $3 " = " val[key] ";\n" } }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (c in t) printf "  public static final class %s {\n%s  }\n", c, t[c]
          print "}"
          if (missing) printf "android-res: %s: skipped %d stale R.txt symbols (absent from the linked resources)\n", pkg, missing > "/dev/stderr" }
  ' "$T/r-symbols/R.txt" ${libpkg[$p]} > "$T/r-lib.java.tmp"
  mkdir -p "$T/generated-sources/r/${p//.//}"
  mv "$T/r-lib.java.tmp" "$T/generated-sources/r/${p//.//}/R.java"
done

cp "$BASEDIR/src/main/AndroidManifest.xml" "$T/AndroidManifest.xml"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$T/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "android-res: $(( ${#resdirs[@]} / 2 - 1 )) AAR res dirs; full R for $APP_PKG ${EXTRA_APP_PKGS//:/ }; trimmed R for ${#libpkg[@]} AAR packages"
