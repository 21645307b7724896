#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied to target/aar, puts their classes on the
# class path (extracted into target/classes), compiles app + library res with aapt v1 into
# target/android/resources.ap_, generates R.java (app + every library package) and writes
# Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
BASEDIR="$(cd "${1:-.}" && pwd)"
FRAMEWORK_RES="${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}"
FRAMEWORK_API="${FRAMEWORK_API:-29}"         # API level of $FRAMEWORK_RES
T="$BASEDIR/target"
AARS="$T/aar"                                # filled by dependency:copy-dependencies
X="$T/android/aar"                           # unpacked AARs
GEN="$T/generated-sources/aapt"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
APP_RES="$BASEDIR/src/main/res"
ORDER="$BASEDIR/build/res-order.txt"         # groupId.artifactId, dependents before dependencies

command -v aapt >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$T/android" "$GEN"
# sources both compilers read: src/main/java less the files the pom keeps out (argument 2)
rm -rf "$T/src-main"; cp -r "$BASEDIR/src/main/java" "$T/src-main"
for f in ${2:-}; do rm -f "$T/src-main/$f"; done
mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# Public framework attrs known to the aapt -I platform; library res that uses newer ones is dropped.
aapt dump resources "$FRAMEWORK_RES" | sed -n 's/.* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$T/android/framework-attrs.txt"

# AARs in overlay order: first -S wins in aapt v1, so dependents come before their dependencies.
ordered=()
if [ -f "$ORDER" ]; then
  while read -r ga; do [ -f "$AARS/$ga.aar" ] && ordered+=("$AARS/$ga.aar"); done < <(grep -v '^#' "$ORDER")
fi
for f in "$AARS"/*.aar; do
  case " ${ordered[*]-} " in *" $f "*) ;; *) ordered+=("$f");; esac
done

# app res is copied too: it gets the same aapt2->aapt1 fixes (forward @id refs, ...)
mkdir -p "$T/android/app-res"
cp -r "$APP_RES/." "$T/android/app-res/"
res_args=(-S "$T/android/app-res")
lib_res=("$T/android/app-res")
pkgs=()
for aar in "${ordered[@]}"; do
  name="$(basename "$aar" .aar)"
  d="$X/$name"
  unzip -q -o "$aar" -d "$d"
  # classes.jar and libs/*.jar -> target/classes (on compile + test class path without extra config)
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  pkg="$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    lib_res+=("$d/res")
  fi
  if [ -n "$pkg" ] && [ -s "$d/R.txt" ]; then pkgs+=("$pkg"); fi
done
COMPAT_RES="$T/android/compat-res"        # placeholders, lowest priority (-S last)
python3 "$BASEDIR/build/filter-res.py" "$T/android/framework-attrs.txt" "$FRAMEWORK_API" "$COMPAT_RES" "${lib_res[@]}"
res_args+=(-S "$COMPAT_RES")
rm -rf "$T/classes/META-INF/MANIFEST.MF" "$T/classes/module-info.class" "$T/classes/META-INF/versions"
extra="$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)"

mkdir -p "$T/android/assets"
[ -d "$BASEDIR/src/main/assets" ] && cp -r "$BASEDIR/src/main/assets/." "$T/android/assets/"
run_aapt() {
  rm -rf "$GEN"; mkdir -p "$GEN"
  aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$MANIFEST" "${res_args[@]}" -A "$T/android/assets" \
    -I "$FRAMEWORK_RES" -J "$GEN" -F "$T/android/resources.ap_" \
    --extra-packages "$extra" --output-text-symbols "$T/android"
}
run_aapt
# resources the libraries' R.txt list but that got filtered away: placeholders, then a second pass
added="$(python3 "$BASEDIR/build/compat-placeholders.py" "$T/android/R.txt" "$COMPAT_RES" "$X"/*)"
if [ "$added" != 0 ]; then echo "android-prep: $added placeholder resources"; run_aapt; fi
# styleable slots of android attrs unknown to the -I platform keep their library field names
find "$GEN" -name R.java -exec sed -i 's/_aapt1Compat_android_/_android_/g' {} +

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/android/resources.ap_
android_merged_assets=$T/android/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -n1)
PROPS
echo "android-prep: $(ls "$AARS"/*.aar | wc -l) AARs, $(echo "$extra" | tr : '\n' | wc -l) library R packages"
