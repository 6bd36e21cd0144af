// Stand-in for the Paper server API: the block that a ray hit.
package org.bukkit.util;

import org.bukkit.block.Block;

public record RayTraceResult(Block hitBlock) {
    public Block getHitBlock() {
        return hitBlock;
    }
}
