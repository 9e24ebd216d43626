#!/usr/bin/env bash
# Starts the EPG stand-in (EpgServer.java) serving a folder of schedule files, with a key store
# made here for the EPG host's name, runs Maven with the settings that point the app at it, then
# stops it.
# Usage: bash stubs/epg/run.sh <data folder> <maven goals and options...>
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
top=$(cd "$here/../.." && pwd)
mkdir -p "$1"
data=$(cd "$1" && pwd)
shift
host=contenthub-api.eco.astro.com.my
password=epg-stand-in
dir=$(mktemp -d)
pid=
trap '[ -n "$pid" ] && kill "$pid" 2>/dev/null; rm -rf "$dir"' EXIT

keytool -genkeypair -alias epg -keyalg RSA -keysize 2048 -validity 7 -dname "CN=$host" \
    -ext "SAN=dns:$host" -keystore "$dir/epg.p12" -storetype PKCS12 \
    -storepass "$password" -keypass "$password" 2> "$dir/keytool.log"

java "$here/EpgServer.java" "$data" "$dir/epg.p12" "$password" > "$dir/server.log" 2>&1 &
pid=$!
port=
for _ in $(seq 1 150); do
    port=$(sed -n 's/^proxy port //p' "$dir/server.log")
    [ -n "$port" ] && break
    sleep 0.2
done
[ -n "$port" ] || { cat "$dir/server.log" >&2; exit 1; }

cd "$top"
mvn -B -Depg.port="$port" -Depg.data="$data" -Depg.truststore="$dir/epg.p12" \
    -Depg.password="$password" "$@"
