#!/usr/bin/env bash
# Android resource/AAR step of the Maven build (exec-maven-plugin, phase generate-sources).
# Input: the AARs that maven-dependency-plugin copied to $TARGET/aar-files/main/ (compile+runtime scope)
# and $TARGET/aar-files/test/ (test scope only); Maven itself can't unpack type aar ("No such archiver: 'aar'").
#  1. unpack every AAR into $TARGET/aars/<groupId.artifactId>/
#  2. merge each AAR's classes.jar + libs/*.jar into $TARGET/classes (test-only AARs such as
#     androidx.test:monitor into $TARGET/test-classes): javac, surefire and exec:java then see them
#     with no further configuration
#  3. aapt v1 over src/main/res + stubs/res + every AAR's res/ -> R.java for the app package, every AAR's package
#     and $EXTRA_PACKAGES (target/generated-sources/r), plus $TARGET/resources.ap_ for Robolectric
# Needs: apt-get install -y aapt android-framework-res unzip
set -euo pipefail
cd "$(dirname "$0")"
: "${TARGET:=target}" "${EXTRA_PACKAGES:=}" "${FRAMEWORK_RES:=/usr/share/android-framework-res/framework-res.apk}"
MANIFEST=src/main/AndroidManifest.xml RES=src/main/res STUB_RES=stubs/res ASSETS=src/main/assets

command -v aapt >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install -y unzip" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install -y android-framework-res" >&2; exit 1; }

shopt -s nullglob
main_aars=("$TARGET"/aar-files/main/*.aar)       # compile/runtime scope: classes + res
test_only_aars=("$TARGET"/aar-files/test/*.aar)  # test scope only (androidx.test:monitor, ...): classes
shopt -u nullglob

unpack() { # $1 = dir to merge the jars into, $2... = .aar files
  local into=$1 aar dir jar; shift
  mkdir -p "$into"
  for aar in "$@"; do
    dir="$TARGET/aars/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$into"; fi
    done
    # aapt v1 doesn't know AAPT2's shorthand <id name="x"/> (lifecycle 2.3, savedstate 1.1, ...):
    # "error: Found tag id where item is expected" -> rewrite it to <item type="id" name="x"/>
    if [ -d "$dir/res" ]; then
      { grep -rlZ '<id ' "$dir/res" --include='*.xml' || true; } |
        xargs -0 -r sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g'
    fi
  done
}

# (re)unpack only when the set of AARs changed
stamp=$(cat /dev/null "${main_aars[@]}" "${test_only_aars[@]}" | md5sum | cut -d' ' -f1)
if [ "$(cat "$TARGET/classes/.aar-stamp" 2>/dev/null)" != "$stamp" ]; then
  rm -rf "$TARGET/aars"
  unpack "$TARGET/classes" "${main_aars[@]}"
  unpack "$TARGET/test-classes" "${test_only_aars[@]}"
  echo "$stamp" > "$TARGET/classes/.aar-stamp"
fi

# -S for every AAR with resources (app's own res first: it wins, then the radiolib stand-in's), --extra-packages from every AAR manifest
res_args=(-S "$RES" -S "$STUB_RES")
pkgs=()
for aar in "${main_aars[@]}"; do
  dir="$TARGET/aars/$(basename "$aar" .aar)"
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)
  if [ -n "$pkg" ]; then pkgs+=("$pkg"); fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
done
if [ -n "$EXTRA_PACKAGES" ]; then pkgs+=(${EXTRA_PACKAGES//:/ }); fi
extra=$(IFS=:; echo "${pkgs[*]}")
assets_args=()
if [ -d "$ASSETS" ]; then assets_args=(-A "$ASSETS"); fi

# skip aapt when its outputs are newer than all inputs
ap="$TARGET/resources.ap_" gen="$TARGET/generated-sources/r"
if [ -f "$ap" ] && [ -d "$gen" ] && [ -z "$(find "$MANIFEST" "$RES" "$STUB_RES" "${assets_args[@]:1}" "$TARGET/classes/.aar-stamp" -newer "$ap" -print -quit)" ] \
   && [ "$(cat "$gen/.packages" 2>/dev/null)" = "$extra" ]; then
  echo "aapt: up to date"; exit 0
fi
rm -rf "$gen"; mkdir -p "$gen"
echo "aapt: $((${#res_args[@]} / 2)) resource dirs, R classes for $((${#pkgs[@]} + 1)) packages"
set -x
aapt package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${res_args[@]}" "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  --extra-packages "$extra" \
  -J "$gen" \
  -F "$ap"
{ set +x; } 2>/dev/null
echo "$extra" > "$gen/.packages"
