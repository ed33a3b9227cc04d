/*
 * Holds the mod's one shared SLF4J logger, named tsassembly.
 */
package com.ts.assembly;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TsAssemblyMod {

    public static final Logger LOGGER = LoggerFactory.getLogger("tsassembly");

}
