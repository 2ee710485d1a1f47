#!/bin/bash
# start.sh OUTDIR: makes OUTDIR with make-env.sh, then starts the stub server (server.py) in the background
# unless it already answers, and waits until it answers on 80 and 443.
# The server writes its pid to OUTDIR/server.pid; its log is OUTDIR/server.log. Stop it with stop.sh OUTDIR.
set -euo pipefail
here=$(cd "$(dirname "$0")" && pwd)
out=${1:?usage: start.sh OUTDIR}
"$here/make-env.sh" "$out"
out=$(cd "$out" && pwd)

answers() {
    python3 - "$out/stub-cert.pem" "$(cat "$out/ip")" <<'PY' 2>/dev/null
import http.client, ssl, sys
context = ssl.create_default_context(cafile=sys.argv[1])
context.check_hostname = False
for conn in (http.client.HTTPConnection(sys.argv[2], 80, timeout=2),
             http.client.HTTPSConnection(sys.argv[2], 443, timeout=2, context=context)):
    conn.request("GET", "/_stub/ping")
    assert conn.getresponse().read() == b"ok"
PY
}

if answers; then
    exit 0
fi
# A server from an earlier run that no longer answers with this certificate is stopped first.
"$here/stop.sh" "$out"
rm -f "$out/server.pid"
nohup python3 "$here/server.py" "$out" </dev/null >>"$out/server.log" 2>&1 &
started=$!
for _ in $(seq 1 100); do
    if answers; then
        exit 0
    fi
    if ! kill -0 "$started" 2>/dev/null; then
        echo "the stub server did not start; see $out/server.log" >&2
        exit 1
    fi
    sleep 0.1
done
echo "the stub server does not answer; see $out/server.log" >&2
exit 1
