// Stand-in for Minecraft 1.20.1's Resource: a file of a resource or data pack, here read from the classpath.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class Resource {
    private final String path;

    public Resource(String path) {
        this.path = path;
    }

    public InputStream m_215507_() throws IOException { // open
        InputStream in = Resource.class.getClassLoader().getResourceAsStream(path);
        if (in == null) throw new IOException("Missing resource " + path);
        return in;
    }

    public BufferedReader m_215508_() throws IOException { // openAsReader
        return new BufferedReader(new InputStreamReader(m_215507_(), StandardCharsets.UTF_8));
    }
}
