#!/usr/bin/env bash
# The Android part of the Maven build (see pom.xml). Maven can neither unpack an AAR nor put one on a
# class path, so this unpacks each AAR that Maven copied to target/, puts the classes of its classes.jar
# (and libs/*.jar) into the class output, and makes R.java (for the app and each library package) and the
# resource package target/resources.ap_ with Debian's aapt, from src/main/res and the AARs' res/.
# The com.android.support AARs and ucrop keep their res/ out: their attributes clash with androidx appcompat's.
#   tools/aapt.sh [framework-res.apk]   main: target/aar-files -> target/classes, R.java, resources.ap_
#   tools/aapt.sh test                  test: target/test-aar-files -> target/test-classes
set -euo pipefail
cd "$(dirname "$0")/.."
unpack() { # $1: folder of .aar files, $2: class output
  mkdir -p "$2"
  for a in "$1"/*.aar; do
    d=target/aars/$(basename "$a" .aar)
    rm -rf "$d" && mkdir -p "$d" && (cd "$d" && jar xf "$OLDPWD/$a")
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && (cd "$2" && jar xf "$OLDPWD/$j"); done
  done
  rm -rf "$2/META-INF"
}
if [ "${1:-}" = test ]; then unpack target/test-aar-files target/test-classes; exit 0; fi
framework=${1:-/usr/share/android-framework-res/framework-res.apk}
# Nothing to do when no resource, manifest or AAR is newer than the last resource package.
if [ -f target/resources.ap_ ] && [ -z "$(find src/main/res src/main/AndroidManifest.xml target/aar-files -newer target/resources.ap_ | head -n 1)" ]; then exit 0; fi
unpack target/aar-files target/classes
res=() pkgs=()
for a in target/aar-files/*.aar; do
  d=target/aars/$(basename "$a" .aar)
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  case "$pkg" in android.support.*|com.yalantis.*|"") continue;; esac
  pkgs+=("$pkg")
  if [ -d "$d/res" ]; then res+=(-S "$d/res"); fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I "$framework" -J target/generated-sources/r -F target/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
