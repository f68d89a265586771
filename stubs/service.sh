#!/bin/bash
# Stand-in for a system service manager: the installer's ServiceConfigProcess calls
# <CATALINA_HOME>/bin/service.sh install NAME (Tomcat ships a service script only for Windows).
# This script registers nothing with the operating system; it records the registration in
# $CATALINA_HOME/conf/services.registered, one "NAME JAVA_HOME CATALINA_HOME time" line a service.
# Usage: service.sh install|remove NAME   (environment: JAVA_HOME, CATALINA_HOME)
# Uses shell builtins only: the installer starts it with JAVA_HOME and CATALINA_HOME alone.

registry="$CATALINA_HOME/conf/services.registered"

if [ $# -ne 2 ] || [[ ! "$2" =~ ^[A-Za-z0-9_]+$ ]]; then
    echo "Usage: service.sh install|remove NAME" >&2
    exit 1
fi
if [ ! -x "$JAVA_HOME/bin/java" ]; then
    echo "JAVA_HOME does not point to a Java installation: $JAVA_HOME" >&2
    exit 2
fi
if [ ! -f "$CATALINA_HOME/bin/catalina.sh" ]; then
    echo "CATALINA_HOME does not point to a Tomcat installation: $CATALINA_HOME" >&2
    exit 2
fi

entries=()
if [ -f "$registry" ]; then
    while read -r name rest; do
        [ -n "$name" ] && [ "$name" != "$2" ] && entries+=("$name $rest")
    done < "$registry"
fi

case "$1" in
    install)
        entries+=("$2 $JAVA_HOME $CATALINA_HOME $(printf '%(%Y-%m-%dT%H:%M:%S)T' -1)")
        echo "Service '$2' registered."
        ;;
    remove)
        echo "Service '$2' removed."
        ;;
    *)
        echo "Usage: service.sh install|remove NAME" >&2
        exit 1
        ;;
esac

printf '%s\n' "${entries[@]}" > "$registry" || exit 3
exit 0
