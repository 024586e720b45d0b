#!/bin/bash
# Runs in generate-sources (exec-maven-plugin). $1 = ${project.basedir}, $2 = ${project.build.directory}
set -euo pipefail
BASE="$1"; T="$2"
FRAMEWORK=${AAPT_FRAMEWORK:-/usr/share/android-framework-res/framework-res.apk}
mkdir -p "$T/classes" "$T/test-classes" "$T/generated-sources/r" "$T/tls" "$T/test-classes/com/android/tools"

# 0. unzip every AAR listed by dependency:build-classpath into target/aar[-test]/<file-name>/
unpack() { # $1 = list file, $2 = dest
  rm -rf "$2"; mkdir -p "$2"
  [ -s "$1" ] || return 0
  tr ":" "\n" < "$1" | while read -r a || [ -n "$a" ]; do
    if [ -n "$a" ]; then unzip -qo "$a" -d "$2/$(basename "$a" .aar)"; fi
  done
}
unpack "$T/aars.txt" "$T/aar"
unpack "$T/aars-test.txt" "$T/aar-test"

# 0b. make aapt2-era AAR values XML digestible by legacy aapt:
#   <id name="x"/>                      -> <item type="id" name="x"/>
#   <attr format="f" name="android:x"/> -> <attr name="android:x"/>  (aapt: "has already been defined")
find "$T/aar" -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
  -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g'
#   "@id/x" -> "@+id/x" in non-values XML (aapt does not see ids declared later / in overlay layouts)
find "$T/aar" -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'

# 1. AAR classes.jar (+ libs/*.jar) -> target/classes (main) / target/test-classes (test-scoped AARs)
extract() { # $1 = dir of unpacked AARs, $2 = dest
  [ -d "$1" ] || return 0
  for d in "$1"/*/; do
    for j in "$d"classes.jar "$d"libs/*.jar; do
      if [ -f "$j" ]; then (cd "$2" && unzip -qo "$j"); fi
    done
  done
}
extract "$T/aar" "$T/classes"
extract "$T/aar-test" "$T/test-classes"

# 2. aapt: app res first (highest priority), then every AAR res dir as overlay
SARGS=(-S "$BASE/src/main/res"); PKGS=(com.ixvonia.vmail)
for d in "$T"/aar/*/; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then SARGS+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(printf '%s\n' "${PKGS[@]}" | sort -u | paste -sd:)
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  "${SARGS[@]}" --extra-packages "$EXTRA" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"

# 3. Robolectric build-system config (binary resources)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.ixvonia.fidelitylivefarm
PROPS

# 4. self-signed TLS cert for the stand-in hostnames (server keystore + client truststore)
rm -f "$T"/tls/*
keytool -genkeypair -alias local -keyalg RSA -keysize 2048 -validity 3650 -dname CN=local-test \
  -ext SAN=$(sed -n "s/^127.0.0.1 *//p" "$BASE/stubs/hosts" | tr " " "\n" | grep . | sed "s/^/dns:/" | paste -sd,),ip:127.0.0.1 \
  -keystore "$T/tls/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit 2>/dev/null
keytool -exportcert -alias local -keystore "$T/tls/server.p12" -storepass changeit -file "$T/tls/server.cer" 2>/dev/null
keytool -importcert -noprompt -alias local -file "$T/tls/server.cer" -keystore "$T/tls/truststore.p12" -storetype PKCS12 -storepass changeit 2>/dev/null
echo "prepare-android: $(( ${#SARGS[@]} / 2 )) res dirs, R packages: $EXTRA"
