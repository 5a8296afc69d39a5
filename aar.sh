#!/bin/sh -e
cd target
mkdir -p classes r
for aar in dependency/*.aar; do
  dir=${aar%.aar}
  mkdir -p $dir && (cd $dir && jar xf ../../$aar)
  [ ! -f $dir/classes.jar ] || (cd classes && jar xf ../$dir/classes.jar)
  [ ! -d $dir/res ] || res="$res -S $dir/res"
  paquetes="$paquetes:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
  --extra-packages ${paquetes#:} -I /usr/share/android-framework-res/framework-res.apk -J r -F app.apk
