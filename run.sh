#!/bin/sh
# The start: launches MainActivity under Robolectric (replacement servers first) and plays the
# Unity engine with a file of calls; prints every message to Unity. See README, "Start".
#   bash run.sh [calls-file] [-Dname=value...]      (default calls/host.txt)
set -e
calls="${1:-calls/host.txt}"
[ $# -gt 0 ] && shift
calls="$(cd "$(dirname "$calls")" && pwd)/$(basename "$calls")"
cd "$(dirname "$0")"
exec mvn -B -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false -Dcalls="$calls" "$@"
