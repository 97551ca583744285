#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AARs, runs aapt for R and
# target/resources.ap_, builds the native library into target/lib, and makes the stand-in server's
# TLS key for Facebook's hosts (target/stub-key.p12) and a trust store with its certificate
# (target/stub-trust.p12). Argument: java.home.
set -e
T=target
mkdir -p $T/classes $T/test-libs $T/generated-sources/r $T/lib
res=(-S src/main/res)
pkgs=()
for aar in $T/aars/*.aar $T/testaars/*.aar; do
	d=${aar%.aar}
	[ -d "$d" ] || unzip -qo "$aar" -d "$d"
	case "$aar" in $T/testaars/*) out=$T/test-libs ;; *) out=$T/classes ;; esac
	[ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$out" -x 'META-INF/*'
	if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
		res+=(-S "$d/res")
		pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1))
	fi
done
for jar in $T/aars/*.jar; do unzip -qo "$jar" -d $T/classes -x 'META-INF/*'; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -M src/main/AndroidManifest.xml "${res[@]}" \
	-A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
	-J $T/generated-sources/r -F $T/resources.ap_
gcc -shared -fPIC -O2 -I"$1/include" -I"$1/include/linux" src/main/jni/*.c -o $T/lib/libsecure-module-jni.so
if [ ! -f $T/stub-trust.p12 ]; then
	rm -f $T/stub-key.p12
	"$1/bin/keytool" -genkeypair -keystore $T/stub-key.p12 -storetype PKCS12 -storepass stubpass -alias stub -keyalg RSA \
		-keysize 2048 -validity 3650 -dname CN=facebook.com -ext SAN=dns:graph.facebook.com,dns:m.facebook.com
	"$1/bin/keytool" -exportcert -keystore $T/stub-key.p12 -storepass stubpass -alias stub -file $T/stub.crt
	"$1/bin/keytool" -importcert -noprompt -keystore $T/stub-trust.p12 -storetype PKCS12 -storepass stubpass -alias stub -file $T/stub.crt
fi
