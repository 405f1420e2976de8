#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AndroidX/Compose/coil artifacts onto the class path,
# packages the app's resources with Debian's aapt, checks R.java's ids against aapt's and writes
# Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")"
T=target; A=$T/android; FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/test-classes/com/android/tools $T/tmp $T/generated-sources/r $A/res

unpack() { # unpack <dir of aars and jars> <classes dir>
  for f in "$1"/*; do
    case "$f" in
      *.jar) unzip -qo "$f" -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'module-info.class' 'META-INF/versions/*' -d "$2" ;;
      *.aar)
        local x=$A/aar/$(basename "$f" .aar)
        rm -rf "$x"; mkdir -p "$x"; unzip -qo "$f" -d "$x"
        [ -f "$x/classes.jar" ] && unzip -qo "$x/classes.jar" -x 'module-info.class' 'META-INF/versions/*' -d "$2"
        for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$2"; done
        if [ -d "$x/res" ]; then
          find "$x/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"/>#<item type="id" name="\1"/>#g' \
            -e '/<attr name="android:lStar"\/>/d' {} +
        fi ;;
    esac
  done
}
if [ ! -f $A/unpacked ]; then
  unpack $A/main $T/classes
  unpack $A/test $T/test-classes
  touch $A/unpacked
fi

# App resources first, library resources as overlays; an R class for every library package.
args=(); pkgs=()
for x in $A/aar/*; do
  [ -d "$x/res" ] && args+=(-S "$x/res")
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$x/AndroidManifest.xml" | head -1)")
done
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $A/resources.ap_

# R.java is written by hand: its ids must be the ones aapt gave.
ids() { awk '{gsub(/[=;]/, " ")} $0 ~ / class / {for (i = 1; i < NF; i++) if ($i == "class") t = $(i + 1)} / int / {for (i = 1; i < NF; i++) if ($i == "int") print t "/" $(i + 1) "=" $(i + 2)}' "$1" | sort; }
generated=$T/generated-sources/r/com/talsania/characters/R.java
missing=$(comm -23 <(ids src/main/java/com/talsania/characters/R.java) <(ids $generated))
if [ -n "$missing" ]; then echo "R.java ids differ from aapt's: $missing" >&2; exit 1; fi
rm "$generated"

cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=com.talsania.characters
PROPS
