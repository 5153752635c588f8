#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars, puts their classes on the class path,
# and links the app's resources and theirs with aapt2 into target/resources.ap_ and the R classes.
# Usage (from the project root, run by Maven in generate-sources): tools/android-resources.sh <R package>
set -euo pipefail
pkg="$1"
t=target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/classes" "$t/test-classes" "$t/aar" "$t/res-zips" "$t/generated-sources/r"

extra=()
links=()
for kind in main test; do
  dest="$t/classes"; [ "$kind" = test ] && dest="$t/test-classes"
  for aar in "$t/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir="$t/aar/$name"
    if [ ! -e "$dir/.done" ]; then
      rm -rf "$dir"; mkdir -p "$dir"
      unzip -q -o "$aar" -d "$dir"
      for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
        [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
      done
      touch "$dir/.done"
    fi
    if [ "$kind" = main ] && [ -d "$dir/res" ] && [ -s "$dir/R.txt" ]; then
      zip="$t/res-zips/$name.zip"
      [ -e "$zip" ] || aapt2 compile --dir "$dir/res" -o "$zip"
      links+=(-R "$zip")
      p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      # androidx.cardview keeps its hand-written R (src/main/java/androidx/cardview/R.java).
      [ "$p" != androidx.cardview ] && extra+=("$p")
    fi
  done
done

rm -f "$t/res-zips/app.zip"
aapt2 compile --dir src/main/res -o "$t/res-zips/app.zip"
rm -rf "$t/generated-sources/r"; mkdir -p "$t/generated-sources/r"
aapt2 link -o "$t/resources.ap_" -I "$fw" --manifest src/main/AndroidManifest.xml \
  --auto-add-overlay --custom-package "$pkg" --java "$t/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${extra[*]}")" --stable-ids tools/stable-ids.txt \
  "${links[@]}" -R "$t/res-zips/app.zip"
