package com.example.yTSmps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Steve stands at (0.5, 64, 0.5) on ground that fills every block below y=64. */
class AbilitiesTest extends ServerTest {
    @BeforeEach
    void setUp() throws Exception {
        // A zero set-bonus cooldown lets one test cast several abilities back to back; only the
        // cooldown test restarts with 1.
        start(0);
    }

    void start(int cooldown) throws Exception {
        // The config is written before start, so it is already on disk when the plug-in is loaded
        // and enabled.
        writeConfig("bizarre:\n  set-bonus-cooldown: " + cooldown + "\n");
        start();
        // With a 100 ms window, the 120 ms sleeps in the tests are just long enough to split two
        // presses.
        run("/bizarre setdelay 100");
    }

    /** Waits out the delay so that the first press pairs with nothing, then double-taps in the trim's full set. */
    void cast(String trim) throws InterruptedException {
        // 120 ms is 20 ms past the 100 ms delay, so a press left over from an earlier step cannot
        // pair with these.
        Thread.sleep(120);
        run("wear " + trim, "sneak 2");
    }

    Entity spawn(String type, double x, double y, double z) {
        run("spawn " + type + " " + x + " " + y + " " + z);
        List<Entity> entities = server.getWorld().getEntities();
        // The world keeps entities in the order they came, so the last one is the entity just
        // spawned.
        return entities.get(entities.size() - 1);
    }

    LivingEntity zombie(double x, double z) {
        return (LivingEntity) spawn("zombie", x, 64, z);
    }

    String effects(LivingEntity entity) {
        return entity.getActivePotionEffects().toString();
    }

    Material block(int x, int y, int z) {
        return server.getWorld().getBlockAt(x, y, z).getType();
    }

    long count(Material type) {
        // Only blocks set explicitly sit in the world's map; the default ground and air are not
        // counted.
        return server.getWorld().getBlocks().values().stream().filter(type::equals).count();
    }

    @Test
    void onlyADoubleTapWithinTheDelayInAFullSetOfOneTrimFires() throws Exception {
        run("wear spire");
        ItemStack spire = steve.getInventory().getArmorContents()[0];
        // Two presses more than 100 ms apart must not fire, even in a full vex set.
        run("wear vex", "sneak");
        Thread.sleep(120);
        run("sneak");
        ItemStack[] armor = steve.getInventory().getArmorContents();
        // Slot 0 is emptied, then filled with an untrimmed diamond piece, then with a spire piece,
        // so each double-tap is made without a full set of one trim.
        for (ItemStack piece : new ItemStack[] {null, new ItemStack(Material.DIAMOND_BOOTS), spire}) {
            armor[0] = piece;
            steve.getInventory().setArmorContents(armor);
            Thread.sleep(120);
            run("sneak 2");
        }
        assertFalse(received().stream().anyMatch(line -> line.startsWith("title")));
        cast("vex");
        assertEquals("title: Vex | Ability Used!", last());
    }

    @Test
    void cooldownFollowsTheConfigAndStartsOnlyWhenTheAbilityWorks() throws Exception {
        // setUp already started a server with cooldown 0; it is stopped before a new one starts
        // with a cooldown of 1 second.
        server.stop();
        start(1);
        cast("raiser");
        // A cast without a target must not start the cooldown, or the next cast would be refused.
        assertEquals("No valid target in range.", last());
        zombie(5.5, 0.5);
        run("look 5.5 65 0.5");
        cast("raiser");
        assertEquals("title: Raiser | Ability Used!", last());
        cast("raiser");
        assertEquals("title:  | Ability on cooldown (0s)", last());
        // Sleeping the full second lets the cooldown run out.
        Thread.sleep(1000);
        cast("raiser");
        assertEquals("title: Raiser | Ability Used!", last());
    }

    @Test
    void vexSpireAndCoastMoveThePlayerAndEachArmsFallProtection() throws Exception {
        // 65.62 is 1.62 above Steve's feet, the standing eye height, so the look is level along
        // +x, as the y of 0 in the velocity shows.
        run("look 10.5 65.62 0.5");
        cast("vex");
        assertEquals("(3.50, 0.00, 0.00)", steve.getVelocity().toString());
        run("fall 5");
        cast("spire");
        assertEquals("(3.50, 2.00, 0.00)", steve.getVelocity().toString());
        run("fall 5", "look 10.5 80 0.5");
        cast("coast");
        assertEquals("(2.00, 0.40, 0.00)", steve.getVelocity().toString());
        assertTrue(effects(steve).contains("DOLPHINS_GRACE 1 for 20t"));
        run("fall 5");
        // Health is checked only at the end; an unprotected 5-block fall costs 5, as the last test
        // shows, so 20 means no fall hurt.
        assertEquals(20, steve.getHealth());
    }

    @Test
    void wildPullsTowardTheEntityOrBlockLookedAtUntilCloseOrTimedOut() throws Exception {
        LivingEntity zombie = zombie(10.5, 0.5);
        run("look 10.5 65 0.5");
        cast("wild");
        // Moving the zombie after the cast shows that the pull follows the target's current place:
        // the velocity now points along +z.
        zombie.teleport(new Location(server.getWorld(), 0.5, 64, 10.5));
        run("tick 1");
        assertEquals("(0.00, 0.18, 1.79)", steve.getVelocity().toString());
        // At z=9, Steve is 1.5 blocks from the zombie, close enough for the pull to stop.
        steve.teleport(new Location(server.getWorld(), 0.5, 64, 9));
        steve.setVelocity(new Vector(0, 0, 0));
        run("tick 1");
        assertEquals("(0.00, 0.00, 0.00)", steve.getVelocity().toString());

        zombie.remove();
        steve.teleport(new Location(server.getWorld(), 0.5, 64, 0.5));
        run("block 0 64 10 stone", "look 0.5 64.5 10.5");
        cast("wild");
        run("tick 80");
        assertEquals("(0.00, 0.27, 1.78)", steve.getVelocity().toString());
        steve.setVelocity(new Vector(0, 0, 0));
        run("tick 1");
        assertEquals("(0.00, 0.27, 1.78)", steve.getVelocity().toString());
        steve.setVelocity(new Vector(0, 0, 0));
        run("tick 1");
        // The pull still acts on the 81st tick after the cast and no longer on the 82nd.
        assertEquals("(0.00, 0.00, 0.00)", steve.getVelocity().toString());

        run("look 0.5 100 0.5");
        cast("wild");
        assertEquals("No valid grapple target found.", last());

        // A wind charge is a grapple target as well.
        spawn("wind_charge", 10.5, 65.5, 0.5);
        run("look 10.5 65.6 0.5");
        cast("wild");
        run("tick 1");
        assertEquals("(1.75, 0.44, 0.00)", steve.getVelocity().toString());
    }

    @Test
    void ribSlamsAroundWhereThePlayerIsFortyTicksLater() throws Exception {
        LivingEntity left = zombie(2.5, 0.5), hit = zombie(12.5, 0.5);
        cast("rib");
        assertEquals("(0.00, 1.50, 0.00)", steve.getVelocity().toString());
        // The slam centres on Steve's place when it lands, not where he cast: from 9.5, the zombie
        // at 12.5 is 3 blocks off and is hit, while the one at 2.5 is 7 off and is spared.
        steve.teleport(new Location(server.getWorld(), 9.5, 64, 0.5));
        run("tick 39");
        assertEquals(20, hit.getHealth());
        run("tick 1");
        assertEquals(10, hit.getHealth());
        assertEquals("(1.80, 1.00, 0.00)", hit.getVelocity().toString());
        assertEquals(20, left.getHealth());
    }

    @Test
    void sentryWallsOffAirAheadAndClearsOnlyItsGlass() throws Exception {
        run("block 2 66 0 stone", "look 10.5 65.62 0.5");
        cast("sentry");
        // The stone at (2,66,0) is in the wall's way, stays in place and leaves 8 glass blocks.
        assertEquals(8, count(Material.TINTED_GLASS));
        assertEquals(Material.TINTED_GLASS, block(2, 65, -1));
        // The cobweb replaces one glass block, which is why 7 are left, and it must survive the
        // clearing.
        run("block 2 67 1 cobweb", "tick 79");
        assertEquals(7, count(Material.TINTED_GLASS));
        run("tick 1");
        // The glass goes exactly 80 ticks after the cast.
        assertEquals(0, count(Material.TINTED_GLASS));
        assertEquals(Material.STONE, block(2, 66, 0));
        assertEquals(Material.COBWEB, block(2, 67, 1));
    }

    @Test
    void tideEyeAndFlowWorkOnLivingEntitiesAround() throws Exception {
        LivingEntity near = zombie(3.5, 0.5), far = zombie(40.5, 0.5);
        cast("tide");
        assertTrue(effects(steve).contains("WATER_BREATHING 0 for 600t, DOLPHINS_GRACE 0 for 600t"));
        assertEquals("(1.50, 0.00, 0.00)", near.getVelocity().toString());
        cast("eye");
        assertTrue(effects(steve).contains("NIGHT_VISION 0 for 600t"));
        assertEquals("[GLOWING 0 for 200t]", effects(near));
        // The zombie at x=40.5 is 40 blocks off and out of range of eye and of flow.
        assertEquals("[]", effects(far));
        cast("flow");
        assertEquals("(-1.50, 0.00, 0.00)", near.getVelocity().toString());
        assertEquals("(0.00, 0.00, 0.00)", far.getVelocity().toString());
    }

    @Test
    void snoutPutsOutThePlayerAndSetsFireOnTheGroundAround() throws Exception {
        steve.setFireTicks(100);
        run("block 3 64 0 stone");
        cast("snout");
        assertEquals(0, steve.getFireTicks());
        assertTrue(effects(steve).contains("FIRE_RESISTANCE 0 for 600t"));
        assertEquals(Material.FIRE, block(5, 64, 0));
        // The stone at (3,64,0) raises the fire to y=65 there; elsewhere fire sits at y=64, the
        // first air above the ground.
        assertEquals(Material.FIRE, block(3, 65, 0));
    }

    @Test
    void duneRaiserHostAndBoltNeedALivingTargetInRange() throws Exception {
        LivingEntity zombie = zombie(5.5, 0.5);
        run("look 5.5 65 0.5");
        cast("dune");
        assertEquals("(1.19, 0.40, 0.00)", zombie.getVelocity().toString());
        cast("raiser");
        assertEquals("(0.00, 1.80, 0.00)", zombie.getVelocity().toString());
        cast("host");
        assertEquals(26, count(Material.COBWEB));
        // The 26 cobwebs leave the block at (5,65,0) as air.
        assertEquals(Material.AIR, block(5, 65, 0));
        cast("bolt");
        assertEquals("(5.50, 64.00, -0.50)", steve.getLocation().toString());
        // 20 to 12: bolt deals 8 damage and moves Steve beside the target.
        assertEquals(12, zombie.getHealth());
        zombie.remove();
        cast("bolt");
        assertEquals("No valid target in range.", last());
    }

    @Test
    void wardWayfinderAndShaperGiveTheirEffects() throws Exception {
        cast("ward");
        assertEquals("[INVISIBILITY 0 for 40t]", effects(steve));
        cast("wayfinder");
        assertTrue(effects(steve).contains("SPEED 1 for 200t, JUMP_BOOST 1 for 200t"));
        cast("shaper");
        assertTrue(effects(steve).contains("INVISIBILITY 0 for 1200t"));
        assertTrue(effects(steve).contains("RESISTANCE 3 for 100t"));
    }

    @Test
    void silenceSlowsAroundAndItsTntUnderPlayersHitsForThree() throws Exception {
        run("join Alex 3.5 64 0.5");
        // Steve is entity 0 and Alex entity 1; the zombie, spawned next, is entity 2.
        LivingEntity alex = (LivingEntity) server.getWorld().getEntities().get(1), zombie = zombie(5.5, 0.5);
        cast("silence");
        assertTrue(effects(steve).contains("SPEED 1 for 100t"));
        assertEquals("[SLOWNESS 2 for 100t]", effects(alex));
        assertEquals("[SLOWNESS 2 for 100t]", effects(zombie));
        // Entity 3 is the first thing the ability spawned: a primed TNT at Alex's feet.
        TNTPrimed tnt = (TNTPrimed) server.getWorld().getEntities().get(3);
        assertEquals(alex.getLocation().toString(), tnt.getLocation().toString());
        run("tick 39");
        assertEquals(20, alex.getHealth());
        run("tick 1");
        assertEquals(17, alex.getHealth());

        LivingEntity other = zombie(50.5, 0.5);
        run("spawn tnt 50.5 64 0.5", "tick 80");
        // A TNT spawned from the console explodes at full strength, so the 3-point limit holds
        // only for silence's TNT.
        assertTrue(other.isDead());
    }

    @Test
    void fallProtectionCancelsOneFallWithinTwoHundredTicks() throws Exception {
        cast("spire");
        run("fall 5");
        assertEquals(20, steve.getHealth());
        run("fall 5");
        assertEquals(15, steve.getHealth());
        cast("spire");
        // After 200 ticks the protection is gone even though it was never used, and the fall costs
        // 5.
        run("tick 200", "fall 5");
        assertEquals(10, steve.getHealth());
    }
}
