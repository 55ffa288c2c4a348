#!/bin/sh
# The memory available on this machine, in kB.
awk '/^MemAvailable:/ { print $2 }' /proc/meminfo
