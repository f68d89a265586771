#!/usr/bin/env bash
# Builds the project and runs Tomcat 9.0.98 (org.apache.tomcat:tomcat:9.0.98:tar.gz from Maven
# Central) in the foreground on localhost with every webapp war (webapps/*/target/*.war) deployed.
# Tomcat lives in target/tomcat; it is unpacked once and keeps its state (logs, data) between starts.
# PORT (default 8080) sets the HTTP port; Ctrl-C stops Tomcat.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
PORT=${PORT:-8080}
TOMCAT_VERSION=9.0.98
T=$ROOT/target/tomcat

mvn -B -q install -DskipTests

if [ ! -x "$T/bin/catalina.sh" ]; then
  mvn -B -q dependency:copy -Dartifact=org.apache.tomcat:tomcat:$TOMCAT_VERSION:tar.gz -DoutputDirectory="$ROOT/target"
  mkdir -p "$T"
  tar xzf "$ROOT/target/tomcat-$TOMCAT_VERSION.tar.gz" -C "$T" --strip-components=1
  rm -rf "$T/webapps/docs" "$T/webapps/examples" "$T/webapps/manager" "$T/webapps/host-manager"
  # no shutdown port (Ctrl-C stops), HTTP on localhost only
  sed -i -e 's/<Server port="8005"/<Server port="-1"/' \
         -e 's/<Connector port="8080" protocol="HTTP\/1.1"/<Connector address="localhost" port="8080" protocol="HTTP\/1.1"/' \
         "$T/conf/server.xml"
fi
sed -i -e "s/<Connector address=\"localhost\" port=\"[0-9]*\"/<Connector address=\"localhost\" port=\"$PORT\"/" "$T/conf/server.xml"

for war in "$ROOT"/webapps/*/target/*.war; do
  [ -e "$war" ] || continue
  name=$(basename "$war" .war)
  if ! cmp -s "$war" "$T/webapps/$name.war"; then
    rm -rf "$T/webapps/$name"
    cp "$war" "$T/webapps/$name.war"
  fi
  echo "deployed: http://localhost:$PORT/$name/"
done

# CATALINA_HOME stays unexported, as with Tomcat's own scripts
exec env -u CATALINA_HOME -u CATALINA_BASE "$T/bin/catalina.sh" run
