#!/usr/bin/env bash
# Build step run by Maven (generate-sources): turns the AARs that maven-dependency-plugin copied
# into target/aars into what javac, Robolectric and Debian's aapt v1 need. Their classes go into
# target/classes (the test-only ones into target/test-classes), their resources are patched for
# aapt v1, and aapt makes R for the app and for the libraries whose classes use theirs, plus
# target/resources.ap_ for Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
resdirs=(-S src/main/res)
packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  case "$name" in androidx.test.*) dest=$T/test-classes ;; *) dest=$T/classes ;; esac
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir/classes"
    (cd "$dir" && jar xf "$aar")
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && (cd "$dir/classes" && jar xf "$jar")
    done
    rm -rf "$dir/classes/META-INF"
    if [ -d "$dir/res" ]; then
      rm -rf "$dir"/res/values-v3[1-9]*
      find "$dir/res" -path '*/values*/*.xml' -exec perl -pi -e '
        s/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/(<attr\b[^>]*?name="android:[^"]*"[^>]*?)\s+format="[^"]*"/$1/g;
        s/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?name="android:)/$1$2/g' {} +
      find "$dir/res" -path '*/layout*/*.xml' -exec perl -pi -e 's/"\@id\//"\@+id\//g' {} +
    fi
  fi
  mkdir -p "$dest" && cp -r "$dir/classes/." "$dest/"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    package=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    if grep -rqa "${package//.//}/R\\$" "$dir/classes"; then packages+=("$package"); fi
  fi
done
# Classes that stubs/ stands in for (some sit in play-services-base too) are left to javac.
(cd stubs && find . -name '*.java') | while read -r stub; do
  rm -f "$T/classes/${stub%.java}.class" "$T/classes/${stub%.java}"\$*.class
done
rm -rf "$T/generated-sources/r" && mkdir -p "$T/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${resdirs[@]}" \
  -I "$FRAMEWORK" --extra-packages "$extra" -F "$T/resources.ap_" -J "$T/generated-sources/r"
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.lorririx.aiartgenerator
PROPS
