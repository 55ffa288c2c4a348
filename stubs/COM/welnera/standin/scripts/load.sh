#!/bin/sh
# The load average of this machine over the last minute.
cut -d " " -f 1 /proc/loadavg
