#!/bin/bash
# Runs the installer in automated mode against a Tomcat 9.0.98 unpacked from Maven Central:
#   bash installer/auto-install.sh [CATALINA_HOME] [installAsService: 1|0]
# Without CATALINA_HOME it unpacks org.apache.tomcat:tomcat:9.0.98:tar.gz to installer/target/tomcat
# (fresh each run) and installs into it. It makes the keystores and certificates the answers name
# (installer/target/auto/keys), puts the service manager's stand-in (stubs/service.sh) into the
# Tomcat's bin, fills in installer/auto-install.xml and runs java -jar installer.jar on it.
# Build the installer first: mvn -P installer -pl installer -am package -DskipTests
set -e
cd "$(dirname "$0")"
target="$PWD/target"
catalina_home="$1"
if [ -z "$catalina_home" ]; then
    rm -rf "$target/tomcat"
    mvn -q -B dependency:unpack -Dartifact=org.apache.tomcat:tomcat:9.0.98:tar.gz -DoutputDirectory="$target/tomcat" -Dmdep.overWriteReleases=true
    catalina_home="$target/tomcat/apache-tomcat-9.0.98"
fi
[ -d "$catalina_home/bin" ] && cp ../stubs/service.sh "$catalina_home/bin/service.sh"
java_home="$(dirname "$(dirname "$(readlink -f "$(command -v java)")")")"

keys="$target/auto/keys"
rm -rf "$keys" && mkdir -p "$keys"
keytool -genkeypair -keystore "$keys/signer.p12" -storetype PKCS12 -storepass signerpass -keypass signerpass \
    -alias signer -dname "CN=Archive Server Signer, O=Security, C=DE" -keyalg RSA -keysize 2048 -validity 730 \
    -ext bc:c
keytool -exportcert -rfc -keystore "$keys/signer.p12" -storepass signerpass -alias signer -file "$keys/trustanchor.crt"
keytool -genkeypair -keystore "$keys/sslclient.p12" -storetype PKCS12 -storepass sslpass -keypass sslpass \
    -alias sslclient -dname "CN=Archive Server SSL Client, O=Security, C=DE" -keyalg RSA -keysize 2048 -validity 730
keytool -genkeypair -keystore "$keys/dms.p12" -storetype PKCS12 -storepass dmspass -keypass dmspass \
    -alias dms -dname "CN=Archive Store, O=Security, C=DE" -keyalg RSA -keysize 2048 -validity 730
keytool -exportcert -rfc -keystore "$keys/dms.p12" -storepass dmspass -alias dms -file "$keys/dms.crt"

sed -e "s#@CATALINA_HOME@#$catalina_home#g" -e "s#@JAVA_HOME@#$java_home#g" -e "s#@KEYS@#$keys#g" \
    -e "s#@INSTALL_AS_SERVICE@#${2:-1}#g" auto-install.xml > "$target/auto/auto-install.xml"
cd "$target/auto"
exec java -jar "$target/installer.jar" auto-install.xml
