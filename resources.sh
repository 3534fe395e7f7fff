#!/bin/sh
# Links src/main/res with the AARs' res/ through aapt: R.java for the app and each library,
# a resource APK for Robolectric, and each AAR's classes.jar unpacked into target/classes.
# Also builds the stand-in JNI library of stubs/native into target/native and the ad server
# stand-in's certificate into target/adserver.
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes $T/native
# The ad server stand-in's TLS key and certificate, and a trust store holding that certificate for the runs
K=$T/adserver
if [ ! -f $K/truststore.p12 ]; then
  mkdir -p $K
  keytool -genkeypair -keystore $K/keystore.p12 -storetype PKCS12 -storepass changeit -alias adserver -keyalg RSA -keysize 2048 \
    -validity 3650 -dname CN=server.eltetor.com -ext SAN=dns:server.eltetor.com,dns:cdn.videoplayer.example 2>/dev/null
  keytool -exportcert -keystore $K/keystore.p12 -storepass changeit -alias adserver -file $K/adserver.crt 2>/dev/null
  keytool -importcert -noprompt -keystore $K/truststore.p12 -storetype PKCS12 -storepass changeit -alias adserver -file $K/adserver.crt 2>/dev/null
fi
# Nothing to do when the resource APK is newer than every input
if [ -f $T/resources.ap_ ] && [ -z "$(find pom.xml resources.sh src/main/AndroidManifest.xml src/main/res src/main/assets src/main/bundle stubs/native -newer $T/resources.ap_ | head -1)" ]; then exit 0; fi
extra=""; res=""
for f in $T/aars/*.aar; do
  d=${f%.aar}; rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  # the Kotlin module files stay, so that Kotlin finds the libraries' top-level functions
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes >/dev/null 2>&1 && { unzip -qo $d/classes.jar 'META-INF/*.kotlin_module' -d $T/classes >/dev/null 2>&1 || true; }
  if [ -d $d/res ]; then
    res="$res -S $d/res"
    # aapt 1 knows <item type="id"/>, not the <id/> tag of newer AARs
    find $d/res -path '*values*' -name '*.xml' -exec sed -i 's|<id name=|<item type="id" name=|g' {} +
    # nor a format given again to a framework attribute, nor a layout id used before its @+id
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -E 's/<attr format="[a-z|]+" name="android:/<attr name="android:/g' {} +
    find $d/res -path '*layout*' -name '*.xml' -exec sed -i 's|"@id/|"@+id/|g' {} +
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && extra="$extra:$p"
done
# The app's assets: src/main/assets plus the web game's bundle, zipped from src/main/bundle
rm -rf $T/assets; mkdir -p $T/assets/bundle; cp -r src/main/assets/. $T/assets/
(cd src/main/bundle && jar cfM ../../../$T/assets/bundle/www.zip .)
# assets go into the resource APK too, where Robolectric reads them
aapt package -f -m -A $T/assets --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml -S src/main/res $res \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "${extra#:}" -F $T/resources.ap_
JH=${JAVA_HOME:-$(dirname $(dirname $(readlink -f $(which javac))))}
gcc -shared -fPIC -I$JH/include -I$JH/include/linux stubs/native/flavourmodule.c -o $T/native/libflavourmodule.so
# BuildConfig of the app package, from the manifest's versionName
V=$(sed -n 's/.*android:versionName="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml)
mkdir -p $T/generated-sources/r/com/zariba/vipklaverjas
printf 'package com.zariba.vipklaverjas;\n\npublic final class BuildConfig {\n  public static final boolean DEBUG = false;\n  public static final String APPLICATION_ID = "com.zariba.vipklaverjas";\n  public static final String VERSION_NAME = "%s";\n}\n' "$V" > $T/generated-sources/r/com/zariba/vipklaverjas/BuildConfig.java
