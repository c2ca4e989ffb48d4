#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that the pom copied to target/aar (and target/test-aar),
# puts their classes where the compile and test class paths see them, links the app's and the libraries'
# resources with Debian's aapt2 into target/resources.apk (Robolectric reads it), and compiles the
# libraries' R classes. The app's own R.java is hand-written and stays.
set -euo pipefail
cd "$(dirname "$0")/target"
framework=/usr/share/android-framework-res/framework-res.apk
rm -rf aars flat r && mkdir -p aars flat r classes test-classes
unpack() { # aar, folder its classes go to
  local d=aars/$(basename "$1" .aar)
  unzip -q -o "$1" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$2"; fi
  done
}
for a in aar/*.aar; do unpack "$a" classes; done
for a in test-aar/*.aar; do unpack "$a" test-classes; done
packages=()
for d in aars/*/; do
  if [ -d "$d/res" ]; then
    # The framework that aapt2 links against is API 29: it has no android:lStar.
    if [ -f "$d/res/values/values.xml" ]; then sed -i '/name="android:lStar"/d' "$d/res/values/values.xml"; fi
    aapt2 compile --dir "$d/res" -o "flat/$(basename "$d").zip"
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
done
aapt2 compile --dir ../src/main/res -o app.flat.zip
overlays=()
for f in flat/*.zip; do overlays+=(-R "$f"); done
aapt2 link -o resources.apk -I "$framework" --manifest ../src/main/AndroidManifest.xml \
  "${overlays[@]}" -R app.flat.zip --auto-add-overlay \
  --java r --extra-packages "$(IFS=:; echo "${packages[*]}")"
rm -rf r/com/jaldenex
javac -nowarn -d classes $(find r -name R.java)
