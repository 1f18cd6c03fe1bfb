#!/bin/bash
# Maven runs this at generate-sources. It unpacks the AndroidX and material AARs that
# maven-dependency-plugin copied into target/aar, puts their classes on the class path
# (target/classes), links src/main/res over their res with Debian's aapt into
# target/android/resources.ap_ (assets packed too) and R.java, and tells Robolectric where both are.
set -euo pipefail
cd "$(dirname "$0")/.."
T=$PWD/target
mkdir -p "$T/classes" "$T/android" "$T/generated-sources/r" "$T/ids/values" \
  "$T/test-classes/com/android/tools"
res=()
packages=()
for d in "$T"/aar/*/; do
  (cd "$d" && unzip -o -q ./*.aar)
  for jar in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$jar" ] && unzip -o -q "$jar" -d "$T/classes"
  done
  if [ -d "$d"res ]; then
    # aapt 1 reads neither <id name=…> nor format= on an android: attribute of a styleable.
    find "$d"res -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's/<id name=/<item type="id" name=/g' \
      -e 's/(<attr name="android:[^"]*") format="[^"]*"/\1/g' \
      -e 's/<attr format="[^"]*" (name="android:)/<attr \1/g' {} +
    res+=(-S "$d"res)
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml)")
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"
# aapt 1 rejects an @id/ that is declared further on, so every @+id/ is declared up front.
{
  echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res "$T"/aar/*/res | sort -u |
    sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
  echo '</resources>'
} > "$T/ids/values/ids.xml"
rm -rf "$T/assets"
cp -r src/main/assets "$T/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -S "$T/ids" -A "$T/assets" \
  -J "$T/generated-sources/r" -F "$T/android/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/android/resources.ap_
android_custom_package=cmp.apps.partitioncalculator.free
PROPS
