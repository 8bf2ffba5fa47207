#!/usr/bin/env bash
# Stops the kamailio that start.sh started (registrar and presence server for the softphone's
# tests and tries), by the pid it wrote.
RUN=/tmp/sipclient-kamailio
[ -f "$RUN/kamailio.pid" ] || exit 0
PID="$(cat "$RUN/kamailio.pid")"
kill "$PID" 2>/dev/null
for _ in $(seq 50); do
	kill -0 "$PID" 2>/dev/null || break
	sleep 0.1
done
rm -f "$RUN/kamailio.pid"
