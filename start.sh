#!/usr/bin/env bash
# Starts the app: the backend stand-in (stubs/backend) as a process, then Robolectric starting
# DemoApplication and the LAUNCHER activity, printing the first screen's texts and writing its
# screenshot to target/screenshots/.
set -e
cd "$(dirname "$0")"
mvn -B -q test-compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
java -Djdk.net.hosts.file=stubs/hosts -cp "target/classes:$(cat target/classpath.txt)" backend.Backend &
backend=$!
trap 'kill $backend' EXIT
sleep 2
mvn -B -q surefire:test -Dtest=AppStart
