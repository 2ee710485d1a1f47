#!/bin/bash
# make-env.sh OUTDIR: what points the app's hosts at this machine, for the stub server beside this script.
#   OUTDIR/hosts          every host that src/main/java names in an http(s) URL, and localhost, as the loopback
#                         address in $STUB_IP (default 127.0.0.1; another one lets two checkouts test side by side)
#                         (for -Djdk.net.hosts.file); OUTDIR/ip holds that address for server.py
#   OUTDIR/stub-cert.pem  a self-signed certificate with each of those hosts as a SAN; its key: stub-key.pem
#   OUTDIR/trust.p12      a trust store holding that certificate, password changeit
#                         (for -Djavax.net.ssl.trustStore / -Djavax.net.ssl.trustStorePassword)
# The hosts are read from the sources at every run; when they are what the last run found, nothing is redone.
set -euo pipefail
out=${1:?usage: make-env.sh OUTDIR}
src="$(cd "$(dirname "$0")/../.." && pwd)/src/main/java"
mkdir -p "$out"

hosts=$({ grep -rhoE 'https?://[A-Za-z0-9.-]*[A-Za-z0-9]' "$src" | sed -E 's#^https?://##'; echo localhost; } | sort -u)
ip=${STUB_IP:-127.0.0.1}
wanted=$(for h in $hosts; do echo "$ip $h"; done)

if [ -f "$out/hosts" ] && [ "$(cat "$out/hosts")" = "$wanted" ] \
    && [ -s "$out/ip" ] && [ -s "$out/stub-cert.pem" ] && [ -s "$out/stub-key.pem" ] && [ -s "$out/trust.p12" ]; then
    exit 0
fi

san=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)IP:127.0.0.1
openssl req -x509 -newkey ec -pkeyopt ec_paramgen_curve:prime256v1 -nodes -sha256 -days 3650 -subj "/CN=stub server" \
    -addext "subjectAltName=$san" -addext "basicConstraints=critical,CA:FALSE" \
    -addext "extendedKeyUsage=serverAuth" \
    -keyout "$out/stub-key.pem" -out "$out/stub-cert.pem" 2>/dev/null
rm -f "$out/trust.p12"
keytool -importcert -noprompt -alias stub -file "$out/stub-cert.pem" -keystore "$out/trust.p12" \
    -storetype PKCS12 -storepass changeit >/dev/null 2>&1
echo "$wanted" >"$out/hosts"
echo "$ip" >"$out/ip"
