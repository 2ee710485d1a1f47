#!/bin/bash
# stop.sh OUTDIR: stops the stub server that start.sh OUTDIR started (its pid is in OUTDIR/server.pid).
set -euo pipefail
out=${1:?usage: stop.sh OUTDIR}
pid_file="$out/server.pid"
[ -f "$pid_file" ] || exit 0
pid=$(cat "$pid_file")
if grep -q 'server\.py' "/proc/$pid/cmdline" 2>/dev/null; then
    kill "$pid"
    for _ in $(seq 1 50); do
        kill -0 "$pid" 2>/dev/null || break
        sleep 0.1
    done
fi
rm -f "$pid_file"
