package com.norvino.sigilsofruin.client.titan;

import com.mojang.blaze3d.platform.InputConstants;
import com.norvino.sigilsofruin.config.SorConfig;
import com.norvino.sigilsofruin.entity.CutsceneCameraEntity;
import com.norvino.sigilsofruin.network.TitanStatePacket;
import com.norvino.sigilsofruin.registry.ModEntities;

import javax.annotation.Nullable;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.settings.KeyConflictContext;

/**
 * The director's eye — a free camera that slowly orbits a titan fight.
 * Client-only state, ticked from {@link TitanClient}.
 *
 * <p><b>Activating</b> spawns a {@link CutsceneCameraEntity}, places it on
 * the orbit and points it at the fight.
 *
 * <p><b>Cancellation</b>: as soon as the player presses a movement key,
 * jumps, sneaks, attacks, uses, or turns the view, the eye closes and the
 * view returns to the player. Gated behind the {@code titanDirectorCamera}
 * client option.
 */
public final class DirectorCamera {

    /** Defaults to K; rebind like any key. */
    public static final KeyMapping KEY = new KeyMapping(
            "key.sigilsofruin.director_camera",
            KeyConflictContext.IN_GAME,
            InputConstants.Type.KEYSYM,
            InputConstants.KEY_K,
            "key.categories.sigilsofruin");

    /** Null when the eye is closed. */
    @Nullable
    private static CutsceneCameraEntity camera;
    /** Current orbit angle around the boss. */
    private static float angle;
    /** Player rotation when the eye opened — move the look, close the eye. */
    private static float lastYaw, lastPitch;

    private DirectorCamera() {}

    public static boolean active() {
        return camera != null;
    }

    /** Tick-side: handle input, then frame the camera. */
    public static void tick(@Nullable TitanStatePacket state) {
        Minecraft mc = Minecraft.getInstance();
        LocalPlayer player = mc.player;

        while (KEY.consumeClick()) {
            if (camera != null) {
                cancel();
            } else if (player != null && state != null
                    && SorConfig.CLIENT.titanDirectorCamera.get()
                    && !Cutscenes.session().cameraTaken()) {
                camera = new CutsceneCameraEntity(ModEntities.CUTSCENE_CAMERA.get(), mc.level);
                angle = (float) Math.atan2(player.getZ() - state.center().z,
                        player.getX() - state.center().x);
                lastYaw = player.getYRot();
                lastPitch = player.getXRot();
                place(state, true);
                mc.setCameraEntity(camera);
                player.displayClientMessage(
                        Component.translatable("hud.sigilsofruin.director_on"), true);
            } else if (player != null && !SorConfig.CLIENT.titanDirectorCamera.get()) {
                player.displayClientMessage(
                        Component.translatable("hud.sigilsofruin.director_disabled"), true);
            }
        }

        if (camera == null) return;

        if (player == null || state == null) {
            cancel();
            return;
        }
        Options o = mc.options;
        boolean moved = o.keyUp.isDown() || o.keyDown.isDown() || o.keyLeft.isDown()
                || o.keyRight.isDown() || o.keyJump.isDown() || o.keyShift.isDown()
                || o.keyAttack.isDown() || o.keyUse.isDown()
                || Math.abs(Mth.wrapDegrees(player.getYRot() - lastYaw)) > 0.5F
                || Math.abs(player.getXRot() - lastPitch) > 0.5F;
        if (moved) {
            cancel();
            return;
        }
        // Slow orbit — the camera drifts rather than spins.
        angle += SorConfig.CLIENT.reduceMotion.get() ? 0.0015F : 0.003F;
        place(state, false);
    }

    /** Frames the eye on a slow circle around the fight, above the ground. */
    private static void place(TitanStatePacket state, boolean snap) {
        Minecraft mc = Minecraft.getInstance();
        double radius = Math.max(40.0, state.radius() * 0.55);
        double y = state.center().y;
        Vec3 pos = new Vec3(
                state.center().x + Math.cos(angle) * radius,
                y + radius * 0.35,
                state.center().z + Math.sin(angle) * radius);
        // Never clip the ground; hills are the world's business.
        if (mc.level != null) {
            int ground = mc.level.getHeight(Heightmap.Types.MOTION_BLOCKING,
                    net.minecraft.core.BlockPos.containing(pos).getX(),
                    net.minecraft.core.BlockPos.containing(pos).getZ());
            pos = new Vec3(pos.x, Math.max(pos.y, ground + 4), pos.z);
        }
        Vec3 toBoss = state.center().add(0, radius * 0.12, 0).subtract(pos);
        float yaw = (float) (Mth.atan2(toBoss.z, toBoss.x) * Mth.RAD_TO_DEG) - 90.0F;
        float pitch = (float) -(Mth.atan2(toBoss.y,
                Math.sqrt(toBoss.x * toBoss.x + toBoss.z * toBoss.z)) * Mth.RAD_TO_DEG);
        if (snap) {
            camera.snap(pos.x, pos.y, pos.z, yaw, pitch);
        } else {
            camera.moveCamera(pos.x, pos.y, pos.z, yaw, pitch);
        }
    }

    /** Closes the eye and returns to the player. */
    public static void cancel() {
        if (camera == null) return;
        camera = null;
        Minecraft mc = Minecraft.getInstance();
        // Don't fight the cutscene camera for the view.
        if (mc.player != null && !Cutscenes.session().cameraTaken()) {
            mc.setCameraEntity(mc.player);
        }
    }
}
