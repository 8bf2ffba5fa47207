#!/usr/bin/env bash
# Starts Debian's kamailio in the background as the registrar and presence server for the
# softphone's tests and tries (udp:127.0.0.1:5060, users alice/alice and bob/bob), with fresh
# db_text tables in /tmp/sipclient-kamailio, and writes its pid there (kamailio.pid).
set -euo pipefail
HERE="$(cd "$(dirname "$0")" && pwd)"
RUN=/tmp/sipclient-kamailio
TEMPLATES=/usr/share/kamailio/dbtext/kamailio

if [ -f "$RUN/kamailio.pid" ] && kill -0 "$(cat "$RUN/kamailio.pid")" 2>/dev/null; then
	echo "kamailio already runs (pid $(cat "$RUN/kamailio.pid"))"
	exit 0
fi

mkdir -p "$RUN/db"
# Presence leaves rows that db_text refuses on the next start: all tables are copied afresh.
for t in version subscriber location presentity active_watchers watchers xcap; do
	cp "$TEMPLATES/$t" "$RUN/db/$t"
done
# calculate_ha1 takes the plain password; ha1 and ha1b only have to be non-empty.
echo "1:alice:127.0.0.1:alice:x:x" >>"$RUN/db/subscriber"
echo "2:bob:127.0.0.1:bob:x:x" >>"$RUN/db/subscriber"

kamailio -f "$HERE/kamailio.cfg" -A "DBURL=\"text://$RUN/db\"" -Y "$RUN" -DD -E \
	>"$RUN/kamailio.log" 2>&1 &
echo $! >"$RUN/kamailio.pid"

# Ready when 127.0.0.1:5060 (0100007F:13C4) is bound in /proc/net/udp; give up when the process
# ends or after 10 s.
for _ in $(seq 50); do
	if ! kill -0 "$(cat "$RUN/kamailio.pid")" 2>/dev/null; then
		echo "kamailio did not start; see $RUN/kamailio.log" >&2
		tail -20 "$RUN/kamailio.log" >&2
		exit 1
	fi
	if grep -q ' 0100007F:13C4 ' /proc/net/udp; then
		echo "kamailio runs (pid $(cat "$RUN/kamailio.pid")), log $RUN/kamailio.log"
		exit 0
	fi
	sleep 0.2
done
echo "kamailio is not listening on 127.0.0.1:5060; see $RUN/kamailio.log" >&2
exit 1
