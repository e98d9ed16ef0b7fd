# Unpacks the AARs that Maven copied into target/classes and makes R from the resources with aapt.
set -e
cd target
mkdir -p aar gen
for aar in dependency/*.aar; do
  dir=aar/$(basename $aar .aar)
  unzip -qo $aar -d $dir
  [ ! -f $dir/classes.jar ] || unzip -qo $dir/classes.jar -d classes
  [ ! -d $dir/res ] || res="$res -S $dir/res"
  packages=$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk -M ../src/main/AndroidManifest.xml \
  -S ../src/main/res $res --extra-packages ${packages#:} -J gen -F app.ap_
javac -nowarn -d classes $(find gen -name R.java)
