package com.pelletra.util;

public class ThreadLister {

    /**
     * Lists every thread group of the JVM, from the root down, and each group's threads with name,
     * priority and daemon flag; one per line, indented by depth.
     */
    public static StringBuffer listAllThreads() {
        ThreadGroup root = Thread.currentThread().getThreadGroup();
        // Climbs to the root group so every thread of the JVM is listed, not only those of the
        // current group.
        while (root.getParent() != null) {
            root = root.getParent();
        }
        StringBuffer buf = new StringBuffer();
        listGroup(buf, root, "");
        return buf;
    }

    private static void listGroup(StringBuffer buf, ThreadGroup group, String indent) {
        buf.append(indent).append("Thread Group: ").append(group.getName())
            .append("  Max Priority: ").append(group.getMaxPriority())
            .append("\n");

        // The counts are estimates; the arrays are sized with room to spare.
        Thread[] threads = new Thread[group.activeCount() * 2 + 1];
        // false lists only this group's own threads; subgroups are reached by recursion, so no
        // thread appears twice. Threads beyond the array's length are left out without notice.
        // Three active threads give an array of 7.
        int n = group.enumerate(threads, false);
        for (int i = 0; i < n; i++) {
            buf.append(indent).append("    Thread: ").append(threads[i].getName())
                .append("  Priority: ").append(threads[i].getPriority())
                .append(threads[i].isDaemon() ? " Daemon" : "")
                .append(threads[i].isAlive() ? "" : " Not Alive").append("\n");
        }

        ThreadGroup[] groups = new ThreadGroup[group.activeGroupCount() * 2 + 1];
        // The same for subgroups; the +1 keeps the array from being empty when the count is 0.
        int g = group.enumerate(groups, false);
        for (int i = 0; i < g; i++) {
            listGroup(buf, groups[i], indent + "    ");
        }
    }
}
